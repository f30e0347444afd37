package com.norbelia.total.bean

/** A VIP period that points can buy: [days] of VIP for [integral] points. */
data class VipExchangeItem(
    val id: Long = 0,
    val name: String = "",
    val days: Int = 0,
    val integral: Long = 0,
)
