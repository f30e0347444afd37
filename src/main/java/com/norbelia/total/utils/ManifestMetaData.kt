/*
 * Reads one application meta-data value from the manifest and returns its toString text, so
 * numbers and booleans come back as strings. A missing key, an absent or empty bundle, or a
 * NameNotFoundException all give an empty string.
 */
package com.norbelia.total.utils

import android.content.Context
import android.content.pm.PackageManager

object ManifestMetaData {

    fun getMetaDataValue(context: Context, name: String?): String {
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val bundle = applicationInfo.metaData
            if (bundle != null && !bundle.isEmpty) {
                return if (bundle.containsKey(name)) {
                    bundle[name].toString()
                } else {
                    ""
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }
}
