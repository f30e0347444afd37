package com.norbelia.total.bean

import java.io.Serializable

/**
 * A goods of the points shop. [publicity_map] holds its image urls joined by "|"; [lowest_price]
 * is the lowest points price of its variants.
 */
data class Goods(
    val id: Long = 0,
    val name: String = "",
    val lowest_price: Float = 0f,
    val buy_count: Int = 0,
    val content: String? = null,
    val wechat: String? = null,
    val publicity_map: String = "",
) : Serializable
