/*
 * Reads the running app's own label, package name and version data from the package manager. Each
 * lookup catches its failure and returns a fallback instead of throwing: an empty string for the
 * name values and -1 for the version code.
 */
package com.norbelia.total.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/**
 * @Description: app name, package name and version helpers
 */
object AppInfoHelper {

    private fun requirePackageManager(context: Context): PackageManager =
        context.packageManager

    fun getAppName(context: Context): String {
        // Any exception here, including one from the cast, is printed and turns into an empty
        // string.
        return try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getApplicationInfo(context.packageName, 0)
            packageManager.getApplicationLabel(packageInfo) as String
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getAppPackageName(context: Context): String = context.packageName

    fun getVersionCode(context: Context): Int {
        val packageManager = requirePackageManager(context)
        val packageInfo: PackageInfo
        // Stays -1 when the lookup throws NameNotFoundException. Other exceptions propagate.
        var versionCode = -1
        try {
            packageInfo = packageManager.getPackageInfo(getAppPackageName(context), 0)
            versionCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    fun getVersionName(context: Context): String {
        val packageManager = requirePackageManager(context)
        val packageInfo: PackageInfo
        // Stays empty when the lookup throws NameNotFoundException.
        var versionName = ""
        try {
            packageInfo = packageManager.getPackageInfo(getAppPackageName(context), 0)
            versionName = packageInfo.versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionName
    }

}
