package com.norbelia.total.utils

import android.content.Intent
import android.net.Uri
import android.os.Build
import app.core.AppContext

/**
 * What the device is: its maker's ROM, and whether an app store can open a market:// link.
 */
object RomUtils {

    private fun maker(vararg names: String): Boolean {
        val maker = (Build.MANUFACTURER + " " + Build.BRAND).lowercase()
        return names.any { maker.contains(it) }
    }

    fun isHuawei(): Boolean = maker("huawei", "honor")

    fun isXiaomi(): Boolean = maker("xiaomi", "redmi")

    fun isOppo(): Boolean = maker("oppo", "realme", "oneplus")

    fun isVivo(): Boolean = maker("vivo", "iqoo")

    /** True when some installed app store handles market://details links. */
    fun isMarketSupported(): Boolean {
        val context = AppContext.getAppContext()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        return intent.resolveActivity(context.packageManager) != null
    }
}
