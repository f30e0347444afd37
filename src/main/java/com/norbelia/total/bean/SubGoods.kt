package com.norbelia.total.bean

/**
 * A variant of a goods: its points [price], [stock] and the index of its image in the goods'
 * publicity_map.
 */
data class SubGoods(
    val id: Long = 0,
    val name: String = "",
    val price: Float = 0f,
    val publicity_map_index: Int = 0,
    val stock: Int = 0,
)
