/*
 * Holds one lyric line: a time value and its text.
 */
package app.lyrics

data class LrcEntry(val time: Long, val text: String)
