package com.norbelia.total.bean

import com.tencent.mmkv.MMKV

/** The login token, kept in the default MMKV; "" when nobody is logged in. */
object TokenManager {
    private const val KEY_TOKEN = "AG_V2_TOKEN"

    fun getToken(): String = MMKV.defaultMMKV().decodeString(KEY_TOKEN) ?: ""

    fun setToken(token: String) {
        MMKV.defaultMMKV().encode(KEY_TOKEN, token)
    }

    fun clearToken() {
        MMKV.defaultMMKV().removeValueForKey(KEY_TOKEN)
    }
}
