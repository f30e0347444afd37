package app.storage

import android.content.Context
import java.io.File

/**
 * Where the app keeps its files.
 */
object PathUtils {

    /** The folder downloaded update packages go to (created when missing). */
    fun downloadDir(context: Context): String {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "download")
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }
}
