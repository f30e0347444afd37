package com.norbelia.total.bean

/**
 * A parcel trace: [returnCode] 500 means no trace is known yet and [message] says why; otherwise
 * [data] holds the trace lines, newest first.
 */
data class Express(
    val returnCode: Int = 0,
    val message: String = "",
    val data: List<ExpressSubData> = emptyList(),
)
