package com.norbelia.total.utils

import android.app.Application
import java.io.File

/** Clears cache files older than a week; runs off the main thread at start. */
object CacheInit {

    private const val MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000

    fun init(application: Application) {
        val oldest = System.currentTimeMillis() - MAX_AGE_MS
        application.cacheDir.walkBottomUp()
            .filter(File::isFile)
            .filter { it.lastModified() < oldest }
            .forEach { it.delete() }
    }
}
