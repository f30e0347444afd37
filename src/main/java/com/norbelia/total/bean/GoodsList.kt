package com.norbelia.total.bean

/** A goods with its variants. */
data class GoodsList(
    val main: Goods = Goods(),
    val sub: List<SubGoods> = emptyList(),
)
