package com.norbelia.total.utils

import android.content.Context
import kotlin.random.Random

/**
 * 字符串资源工具类
 */
object StringResources {

    /**
     * 根据前缀和随机索引获取字符串
     * @param context 上下文
     * @param str 字符串前缀
     * @param startIndex 起始索引
     * @param count 随机索引的个数
     * @return 字符串
     */
    fun getIndexedString(
        context: Context,
        str: String,
        startIndex: Int = 1,
        count: Int = 10
    ): String {
        // nextInt(count) yields 0 to count-1, so the defaults give 1 to 10, for example
        // "tip3" for str "tip". A missing name gives id 0, and getString then throws.
        val randomIndex = Random.nextInt(count) + startIndex
        val stringName = "$str$randomIndex"
        val stringId = context.resources.getIdentifier(
            stringName, "string",
            context.packageName
        )
        return context.getString(stringId)
    }

}
