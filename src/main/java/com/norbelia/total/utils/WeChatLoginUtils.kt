/*
 * Gathers WeChat login helpers: the support flag from NetParamsStore, the login and bind dialogs
 * through BottomDialogUtils, and sending the SDK authorization request. It also supplies the QQ
 * app id that QqLoginUtils.init reads. sendWeChatAuth checks support, then network, then whether
 * WeChat is installed, and returns at the first failure, so nothing is sent unless all three pass.
 */
package com.norbelia.total.utils

import app.core.StringRes
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.ThirdParty
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import network.NetworkChecker
import payment.PayUtils
import toast.ToastUtil

/**
 * 微信登录工具类
 */
object WeChatLoginUtils {

    fun getQqAppId(): String {
        // An empty value here leaves QQ login with no SDK instance.
        return SpStore.getString("qq_hulian_app_id")
    }

    /**
     * 检查是否启用微信登录
     */
    fun isWeChatLoginSupported(): Boolean {
        val netParams = NetParamsStore.getNetParams()
        // Missing net params count as unsupported.
        return netParams?.supportWechatLogin ?: false
    }

    /**
     * 使用微信登录
     */
    fun loginWithWeChat(activity: FragmentActivity, onLoginSuccess: () -> Unit) {
        BottomDialogUtils.showLoginDialog(activity, onLoginSuccess)
    }

    /**
     * 发送微信授权请求
     */
    fun sendWeChatAuth(context: Context) {
        // 获取微信AppId
        val appId = PayUtils.wechatAppId

        // 检查是否启用微信登录
        if (!isWeChatLoginSupported()) {
            return
        }

        // 检查网络
        if (!NetworkChecker.isAvailable()) {
            ToastUtil.show(StringRes.network_unavailable)
            return
        }

        // 创建微信API实例
        val api = WXAPIFactory.createWXAPI(context, appId, true)
        // registerApp runs before the install check, so the app id is registered even when WeChat
        // is absent.
        api.registerApp(appId)

        // 检查微信是否安装
        if (!api.isWXAppInstalled) {
            ToastUtil.show(StringRes.wechat_not_installed)
            return
        }

        // 创建授权请求
        val req = SendAuth.Req().apply {
            // state is the current time in milliseconds as text. The scope snsapi_userinfo asks
            // for user-info authorization.
            state = System.currentTimeMillis().toString()
            scope = "snsapi_userinfo"
        }

        // 发送授权请求
        api.sendReq(req)
    }

    /**
     * 绑定微信账号
     */
    fun bindWeChat(
        activity: FragmentActivity,
        wXUserInfo: ThirdParty,
        onBindSuccess: (AGV2UserInfo?) -> Unit
    ) {
        // Only opens the bind dialog. onBindSuccess is passed through to BottomDialogUtils
        // unchanged.
        BottomDialogUtils.showBindDialog(activity, wXUserInfo, onBindSuccess)
    }
}
