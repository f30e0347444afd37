package com.norbelia.total.bean

/**
 * The daily check-in that earns points: [signed] is 1 once the user checked in today, [fraction]
 * the points one check-in gives, [total_fraction] the balance.
 */
data class SignInfo(
    val signed: Int = 0,
    val fraction: Long = 0,
    val total_fraction: Long = 0,
)
