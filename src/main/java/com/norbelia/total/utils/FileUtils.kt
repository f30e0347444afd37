package com.norbelia.total.utils

import android.content.Context
import java.io.FileNotFoundException
import java.io.IOException

object FileUtils {

    /**
     * The text of the asset [fileName] (UTF-8), or null when the app ships no such asset. Other
     * read errors are thrown.
     */
    @Throws(IOException::class)
    fun readText(context: Context, fileName: String): String? {
        val input = try {
            context.assets.open(fileName)
        } catch (e: FileNotFoundException) {
            return null
        }
        return input.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
