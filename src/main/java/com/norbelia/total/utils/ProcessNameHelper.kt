/*
 * Finds the current process name by matching its pid among the running app processes.
 * initWebViewDataDirectory uses that name as the WebView data directory suffix whenever it differs
 * from the package name.
 */
package com.norbelia.total.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.webkit.WebView

object ProcessNameHelper {

    fun getCurrentProcessName(context: Context?): String? {
        context ?: return null

        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses

        // The first entry whose pid equals this process's pid wins. The method returns null for a
        // null context or when no entry matches.
        runningAppProcesses.forEach { processInfo ->
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName
            }
        }

        return null
    }

    /**
     * On Android P+ each non-main process gets its own WebView data directory.
     */
    fun initWebViewDataDirectory(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getCurrentProcessName(context)
            if (context.packageName != processName) {
                // This must run before any WebView is created in this process, because WebView
                // rejects the suffix after that.
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
    }
}
