package com.norbelia.total.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import app.core.AppContext

/**
 * 屏幕工具类，用于处理屏幕尺寸和单位转换
 */
object ScreenUtils {

    /**
     * 将dp转换为px
     * 
     * @param dpValue dp值
     * @return 转换后的px值
     */
    fun dpToPx(dpValue: Int): Int {
        // Uses the application context, for callers that have no Context.
        return dpToPx(AppContext.getAppContext(), dpValue)
    }

    /**
     * 将dp转换为px
     * 
     * @param context 上下文环境
     * @param dpValue dp值
     * @return 转换后的px值
     */
    fun dpToPx(context: Context, dpValue: Int): Int {
        return dp2Float(context, dpValue).toInt()
    }

    /**
     * 将dp转换为float类型的px
     * 
     * @param context 上下文环境
     * @param dpValue dp值
     * @return 转换后的px值(float)
     */
    fun dp2Float(context: Context, dpValue: Int): Float {
        // Adds 0.5 so the later toInt truncation rounds to nearest, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, which becomes 28 px. The float result already includes this
        // offset.
        return getDensity(context) * dpValue + 0.5f
    }

    /**
     * 将px转换为dp
     * 
     * @param context 上下文环境
     * @param pxValue px值
     * @return 转换后的dp值
     */
    fun pxToDp(context: Context, pxValue: Int): Int {
        val density = getDensity(context)
        // The same rounding in reverse: 100 px at density 3.0 gives 33.33 + 0.5 = 33.83, which
        // becomes 33 dp.
        return (pxValue / density + 0.5f).toInt()
    }

    /**
     * 获取屏幕密度
     * 
     * @param context 上下文环境
     * @return 屏幕密度
     */
    fun getDensity(context: Context): Float {
        return getDisplayMetrics(context).density
    }

    /**
     * 获取显示指标
     * 
     * @param context 上下文环境
     * @return DisplayMetrics对象
     */
    fun getDisplayMetrics(context: Context): DisplayMetrics {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        return dm
    }
}
