package com.norbelia.total.utils

import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.SignOut
import com.norbelia.total.bean.TokenManager
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus

/**
 * User login state and cached user info.
 *
 * User info is persisted under the [KEY_LOGIN_PARAMS] MMKV key, and
 * [AGV2UserInfo] / [SignOut] events are posted so any screen that cares
 * about user state can react.
 */
object UserSession {

    /**
     * logout removes this key straight from the default MMKV instance, so the entry saved through
     * JsonCache must live there for sign-out to clear it.
     */
    private const val KEY_LOGIN_PARAMS = "AG_V2_LOGIN_PARAMS"

    /**
     * True when a login token is stored.
     */
    val isLoggedIn: Boolean
        get() = TokenManager.getToken().isNotEmpty()

    /**
     * Currently cached user info. Returns null when no persisted info exists.
     */
    fun getUserInfo(): AGV2UserInfo? =
        JsonCache.getObject(KEY_LOGIN_PARAMS, AGV2UserInfo::class.java)

    /**
     * Returns "" both when no user info is cached and when the phone number is null.
     */
    fun getPhoneNumber(): String = getUserInfo()?.phone_number ?: ""

    fun getAvatar(): String = getUserInfo()?.avatar ?: ""

    /**
     * Persists user info and broadcasts it so the UI can react.
     */
    fun saveUserInfo(vipStatus: AGV2UserInfo) {
        JsonCache.putObject(KEY_LOGIN_PARAMS, vipStatus)
        // Stored before posting, so receivers that call getUserInfo see the new value.
        EventBus.getDefault().post(vipStatus)
    }

    /**
     * Clears persisted user info, wipes the token and broadcasts [SignOut].
     */
    fun logout() {
        MMKV.defaultMMKV().removeValueForKey(KEY_LOGIN_PARAMS)
        TokenManager.clearToken()
        // Posted last, so listeners see both the user info and the token already cleared.
        EventBus.getDefault().post(SignOut())
    }
}
