package com.norbelia.total.utils

import com.norbelia.total.bean.AdminParams
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * Reads and writes the cached [AdminParams] stored under the
 * `ag_net_params` MMKV key.
 */
object NetParamsStore {

    private const val KEY_NET_PARAMS = "ag_net_params"

    /**
     * Current cached [AdminParams], or null when nothing has been saved
     * yet. Does NOT trigger a network fetch.
     */
    fun getNetParams(): AdminParams? {
        val json = MMKV.defaultMMKV().decodeString(KEY_NET_PARAMS)
        // A null value and an empty string both mean nothing is cached.
        if (json.isNullOrEmpty()) return null
        // Written through JsonCache but read here with Gson from the default MMKV, so the two must
        // agree on storage and format. Malformed JSON throws from here.
        return Gson().fromJson(json, AdminParams::class.java)
    }

    /**
     * Persists [adminParams]. Overwrites any previous cache entry.
     */
    fun saveNetParams(adminParams: AdminParams) {
        JsonCache.putObject(KEY_NET_PARAMS, adminParams)
    }
}
