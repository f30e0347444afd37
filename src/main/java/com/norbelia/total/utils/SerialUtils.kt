package com.norbelia.total.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats a time given as epoch milliseconds in a string.
 */
object SerialUtils {

    enum class Mode(val pattern: String) {
        /** Date and time to the second, e.g. 2024-05-01 13:45:10. */
        ALL_TIME("yyyy-MM-dd HH:mm:ss"),
    }

    fun format(millis: String, mode: Mode): String {
        return SimpleDateFormat(mode.pattern, Locale.getDefault()).format(Date(millis.toLong()))
    }
}
