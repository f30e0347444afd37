/*
 * Saves objects as Gson JSON in the default MMKV store by key and reads them back, with null for a
 * missing or empty string.
 */
package com.norbelia.total.utils

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object JsonCache {
    fun <T> getObject(
        key: String?,
        bean: Class<T>?
    ): T? {
        val data = MMKV.defaultMMKV().decodeString(key)
        return if (!data.isNullOrEmpty()) {
            Gson().fromJson(data, bean)
        } else {
            null
        }
    }

    fun putObject(key: String, bean: Any?) : Boolean{
        return MMKV.defaultMMKV().encode(key, Gson().toJson(bean))
    }


}
