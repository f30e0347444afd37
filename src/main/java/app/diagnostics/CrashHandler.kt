package app.diagnostics

import android.app.Application
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Writes an uncaught exception's stack trace to files/crash/last_crash.txt, then hands the
 * exception on to the handler that was installed before.
 */
class CrashHandler(private val application: Application) : Thread.UncaughtExceptionHandler {

    private val previous = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        runCatching {
            val trace = StringWriter().also { throwable.printStackTrace(PrintWriter(it)) }.toString()
            File(application.filesDir, "crash").apply { mkdirs() }
                .resolve("last_crash.txt").writeText("${thread.name}\n$trace")
        }
        previous?.uncaughtException(thread, throwable)
    }
}
