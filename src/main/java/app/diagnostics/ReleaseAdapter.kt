package app.diagnostics

import android.util.Log
import timber.log.Timber

/** The release log tree: only warnings and errors reach the system log. */
class ReleaseAdapter : Timber.Tree() {
    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= Log.WARN

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        Log.println(priority, tag ?: "App", if (t == null) message else "$message\n${Log.getStackTraceString(t)}")
    }
}
