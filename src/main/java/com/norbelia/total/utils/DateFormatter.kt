package com.norbelia.total.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Formatter
import java.util.Locale

object DateFormatter {

    private var formatBuilder: StringBuilder = StringBuilder()
    private var formatter: Formatter = Formatter(formatBuilder, Locale.getDefault())

    fun formatTimestamp(timestamp: Long, pattern: String): String {
        // Uses the default locale and time zone. A new instance is made per call, so none is
        // shared between threads. The timestamp is in milliseconds since the epoch.
        val simpleDateFormat = SimpleDateFormat(pattern)
        val date = Date(timestamp)
        return simpleDateFormat.format(date)
    }

    private var DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"
    private var FILE_NAME_PATTERN = "yyyy_MM_dd_HH_mm_ss"

}
