package com.norbelia.total.utils

import app.core.AppContext
import com.tencent.mmkv.MMKV

/**
 * App settings by key. A value stored in MMKV wins; otherwise the manifest meta-data of the same
 * name, where the build puts the ids of the outside services (QQ app id, one-key auth info, pay app
 * ids); otherwise "".
 */
object SpStore {

    private const val KEY_UPDATE_IGNORED = "update_ignored"

    fun getString(key: String): String {
        val stored = MMKV.defaultMMKV().decodeString(key)
        if (!stored.isNullOrEmpty()) return stored
        // Before AppContext is set there is no manifest to read.
        val context = runCatching { AppContext.mContext }.getOrNull() ?: return ""
        return ManifestMetaData.getMetaDataValue(context, key)
    }

    /**
     * True once the user chose to ignore the offered update.
     */
    var isUpdateIgnored: Boolean
        get() = MMKV.defaultMMKV().decodeBool(KEY_UPDATE_IGNORED, false)
        set(value) {
            MMKV.defaultMMKV().encode(KEY_UPDATE_IGNORED, value)
        }
}
