/*
 * Formats a millisecond timestamp with a caller-given SimpleDateFormat pattern, in the default
 * locale and time zone.
 */
package com.norbelia.total.utils

import java.text.SimpleDateFormat
import java.util.Date

object DateFormatter {

    fun formatTimestamp(timestamp: Long, pattern: String): String {
        val simpleDateFormat = SimpleDateFormat(pattern)
        val date = Date(timestamp)
        return simpleDateFormat.format(date)
    }
}
