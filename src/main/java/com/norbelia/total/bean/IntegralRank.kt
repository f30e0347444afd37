package com.norbelia.total.bean

/** The user's points standing: [total_fraction] is the points total. */
data class IntegralRank(
    val total_fraction: Long = 0,
)
