/*
 * Holds one lazily created Tencent SDK instance for QQ login and logout. getTencent returns the
 * cached instance or calls init, which builds it only when WeChatLoginUtils.getQqAppId is
 * non-empty. With no id the instance stays null, and login and logout then do nothing. login
 * either starts the SDK login flow or, for a still-valid session, reports the stored credentials
 * straight to the listener.
 */
package com.norbelia.total.utils

import app.core.StringRes
import android.content.Context
import android.os.Build
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import network.NetworkChecker
import org.json.JSONObject
import toast.ToastUtil

/**
 * QQ登录工具类
 */
object QqLoginUtils {

    private var tencent: Tencent? = null

    /**
     * 初始化QQ SDK
     */
    fun init(context: Context) {
        val qqAppId = WeChatLoginUtils.getQqAppId()
        if (qqAppId.isEmpty()) {
            LogUtils.debug("QQLoginUtils", "qq_app_id not set")
            return
        }
        // Runs on every init call that has an app id, before the instance is created.
        Tencent.setIsPermissionGranted(true, Build.MODEL)
        if (tencent == null) {
            tencent = Tencent.createInstance(qqAppId, context.applicationContext)
        }
    }

    /**
     * 退出登录
     */
    fun logout(context: Context) {
        getTencent(context)?.logout(context.applicationContext)
    }

    /**
     * QQ登录
     */
    fun login(context: Context, qqIUiListener: IUiListener) {
        val tencentInstance = getTencent(context) ?: return

        // 检查网络
        if (!NetworkChecker.isAvailable()) {
            ToastUtil.show(StringRes.network_unavailable)
            return
        }

        if (!tencentInstance.isSessionValid) {
            // The context is cast to Activity here, so callers must pass an Activity. "all" is
            // passed as the requested scope.
            tencentInstance.login(
                context as android.app.Activity,
                "all",
                qqIUiListener
            )
        } else {
            // 如果已经登录，直接回调成功
            val openid = tencentInstance.openId
            val accessToken = tencentInstance.accessToken
            // expires_in is stored as text, and onComplete runs synchronously inside login instead
            // of through the SDK.
            val expiresIn = tencentInstance.expiresIn.toString()
            val jsonObject = JSONObject()
            jsonObject.put("openid", openid)
            jsonObject.put("access_token", accessToken)
            jsonObject.put("expires_in", expiresIn)
            qqIUiListener.onComplete(jsonObject)
        }
    }

    /**
     * 获取Tencent实例
     */
    fun getTencent(context: Context): Tencent? {
        tencent?.let { return it }
        init(context)
        return tencent
    }
}
