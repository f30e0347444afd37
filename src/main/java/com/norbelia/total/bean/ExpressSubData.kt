package com.norbelia.total.bean

/** One line of a parcel trace: when and what. */
data class ExpressSubData(
    val time: String = "",
    val context: String = "",
)
