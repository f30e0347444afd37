package app.music.util

import android.content.Intent
import android.net.Uri
import java.util.Locale

object MusicUtils {

    /** Asks the media scanner to look at the song again, e.g. after it was deleted. */
    fun createMediaScanIntent(uri: Uri): Intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)

    /** A chooser for sending the song's file to another app. */
    fun createShareSongIntent(uri: Uri): Intent {
        val send = Intent(Intent.ACTION_SEND)
            .setType("audio/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return Intent.createChooser(send, null)
    }

    /** 3_670_016 bytes gives "3.50 MB". */
    fun formatSize(size: Long): String {
        if (size < 1024) return "$size B"
        val kb = size / 1024.0
        if (kb < 1024) return String.format(Locale.getDefault(), "%.2f KB", kb)
        return String.format(Locale.getDefault(), "%.2f MB", kb / 1024.0)
    }

    /** 215_000 ms gives "03:35"; an hour or more gives "01:02:03". */
    fun formatDuration(duration: Long): String {
        val totalSeconds = duration / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }
}
