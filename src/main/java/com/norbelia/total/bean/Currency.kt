package com.norbelia.total.bean

/**
 * A currency prices can be shown in: its ISO [code] ("CNY"), [name], [symbol], and [rate], the
 * amount of it that one yuan buys.
 */
data class Currency(
    val code: String = "",
    val name: String = "",
    val symbol: String = "",
    val rate: Double = 1.0,
)
