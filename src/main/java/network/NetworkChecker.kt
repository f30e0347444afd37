/*
 * Reports whether the active network is connected; with no active network, the null-safe check
 * yields false.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import app.core.AppContext

/**
 * Whether the device has a network connection now.
 */
object NetworkChecker {

    @Suppress("DEPRECATION")
    fun isAvailable(): Boolean {
        val manager = AppContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
