package com.norbelia.total.bean

/**
 * One entry of the points ledger: [operation] 1 adds [fraction] points, 2 takes them;
 * [total_fraction] is the balance after it.
 */
data class IntegralHistory(
    val id: Long = 0,
    val subject: String = "",
    val app_name: String = "",
    val created_time: String = "",
    val operation: Int = 0,
    val fraction: Long = 0,
    val total_fraction: Long = 0,
)
