/*
 * Loads a drawable resource and tints it with a color resource through DrawableCompat, returning
 * the tinted instance.
 */
package com.norbelia.total.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * 绘图工具类，用于处理Drawable相关操作
 */
object DrawableUtils {

    /**
     * 给Drawable着色
     * 
     * @param context 上下文
     * @param drawableId Drawable资源ID
     * @param colorId 颜色资源ID
     * @return 着色后的Drawable，资源不存在时返回null
     */
    fun tintDrawable(context: Context, drawableId: Int, colorId: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, drawableId)
        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            drawable.mutate()
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorId))
        }
        return drawable
    }
}
