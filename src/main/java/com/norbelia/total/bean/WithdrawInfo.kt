package com.norbelia.total.bean

/**
 * What a withdrawal may take: the points [total_fraction], how many points make one yuan [rate],
 * and the fewest points one withdrawal takes [min_fraction].
 */
data class WithdrawInfo(
    val total_fraction: Long = 0,
    val rate: Int = 0,
    val min_fraction: Long = 0,
)
