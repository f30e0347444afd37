/*
 * Wraps the one-click phone login SDK in a state machine. build() sets up the SDK with a token
 * callback and the stored auth info, then starts a first prefetch. login() reads the current state
 * and either fails at once, waits for a running prefetch, starts one, or goes straight to the
 * authorization page. One volatile state field is shared by the caller's thread, short-lived wait
 * threads and the SDK callbacks; each step reads it to pick a branch and writes it to hand over to
 * the next. Page results come back through one token callback that turns each response code into a
 * LoginException or a LoginResult for the single listener in ListenerHolder, and release() closes
 * the page and drops that listener.
 */
package com.norbelia.total.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.core.StringRes
import com.norbelia.total.bean.LoginResult
import com.norbelia.total.interfacee.LoginResultListener
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMPreLoginResultListener
import com.umeng.umverify.listener.UMTokenResultListener
import toast.ToastUtil
import org.json.JSONObject

/**
 * 友盟一键登录工具类
 */
class UmVerifyLogin private constructor(private val context: Context) : DefaultLifecycleObserver {

    /**
     * Holds the one listener waiting on the authorization page; launchAuthPage registers it, and
     * the token callback and the UI click handler settle it.
     */
    private val listenerHolder = ListenerHolder()
    /**
     * Assigned in initialize(). login() and refreshPrefetch() touch it only in INITIALIZED or
     * PREFETCHED, which are reached only after this assignment; release() checks isInitialized
     * before one of its uses.
     */
    private lateinit var verifyHelper: UMVerifyHelper
    /**
     * Written from SDK callbacks and read by the waiting threads in login(); volatile so that they
     * see each change.
     */
    @Volatile
    private var state = LoginState.UNINITIALIZED

    companion object {

        /**
         * Tag passed with every log line this class writes.
         */
        private const val TAG = "UmVerifyUtils"

        /**
         * True when a non-empty auth info string is stored under the same key that initialize()
         * reads. It does not look at the SDK or at the state of any instance.
         */
        fun isAvailable(): Boolean {
            return !TextUtils.isEmpty(SpStore.getString("um_sdk_auth_info"))
        }

        fun builder(
            context: Context,
        ): Builder {
            // Keeps the application context in the instance rather than the caller's context; the
            // Activity is passed separately to each login() call.
            return Builder(context.applicationContext)
        }
    }

    /**
     * 一键登录异常
     */
    class LoginException(
        override val message: String,
        val code: String = "",
        override val cause: Throwable? = null,
    ) : Exception(message, cause)

    /**
     * 登录状态
     */
    enum class LoginState {
        /**
         * Usual path: UNINITIALIZED, INITIALIZING, INITIALIZED, PREFETCHING, PREFETCHED,
         * AUTHORIZING, then back to PREFETCHED on success or to INITIALIZED on failure or cancel.
         * ERROR is set only by initialize(), and only release() moves state out of it.
         */
        UNINITIALIZED,  // 未初始化
        INITIALIZING,   // 初始化中
        INITIALIZED,    // 已初始化（可以预取号）
        PREFETCHING,    // 预取号中
        PREFETCHED,     // 预取号完成
        AUTHORIZING,    // 授权页面显示中
        ERROR           // 错误状态
    }


    /**
     * Keeps at most one listener. Registering a new one replaces the old one without notifying it.
     * Each of succeed, fail and cancel notifies the listener and then clears it, so any later
     * callback for the same page has nothing to notify.
     */
    private class ListenerHolder {
        private var listener: LoginResultListener? = null

        fun register(listener: LoginResultListener) {
            this.listener = listener
        }

        fun clear() {
            listener = null
        }

        /**
         * With nothing registered, for example after release() or after an earlier result, the
         * event is simply dropped.
         */
        fun succeed(result: LoginResult) {
            listener?.onSuccess(result)
            clear()
        }

        fun fail(exception: LoginException) {
            listener?.onFailure(exception)
            clear()
        }

        fun cancel() {
            listener?.onCancel()
            clear()
        }

    }

    // 建造者模式
    class Builder(private val context: Context) {
        /**
         * The default does nothing. build() passes this to initialize(), which runs it when setup
         * fails and also hands it to refreshPrefetch(), so it runs as well when the first prefetch
         * fails.
         */
        private var cancelAction: () -> Unit = {}
        fun setCancelAction(listener: () -> Unit): Builder {
            this.cancelAction = listener
            return this
        }

        /**
         * The returned instance already has its SDK set up and its first prefetch under way. The
         * exception is a missing auth info or a throw during setup: then state is ERROR and the
         * cancel action has already run.
         */
        fun build(): UmVerifyLogin {
            val login = UmVerifyLogin(context)
            login.initialize(cancelAction)
            return login
        }
    }


    /**
     * Takes effect only if the instance has been added as an observer of a lifecycle; the owner's
     * destruction then closes the page and resets state.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        release()
    }

    /**
     * 释放所有资源
     */
    private fun release() {
        // Any exception is logged and swallowed. If the throw comes before setState, state keeps
        // its old value.
        try {
            // 授权页面显示中时先关闭授权页面
            if (state == LoginState.AUTHORIZING) {
                // This runs before the isInitialized guard. AUTHORIZING is set only by
                // launchAuthPage, which runs after verifyHelper is assigned.
                verifyHelper.quitLoginPage()
            }

            if (this::verifyHelper.isInitialized) {
                verifyHelper.removeAuthRegisterXmlConfig()
            }
            // Drops the pending listener without calling it, so a caller waiting on an open page
            // gets neither onCancel nor onFailure from release().
            listenerHolder.clear()
            // UNINITIALIZED makes every later login() fail at once. initialize() is private and
            // only build() calls it, so a released instance cannot be set up again.
            setState(LoginState.UNINITIALIZED)

        } catch (e: Exception) {
            LogUtils.debug(TAG, "Release error: ${e.message}")
        }
    }

    /**
     * 更新状态并记录日志
     */
    private fun setState(newState: LoginState) {
        // Every transition goes through here, so the log shows each old and new value. The write
        // is a plain volatile store with no compare, so the last writer wins.
        LogUtils.verbose(TAG, "State change: $state -> $newState")
        state = newState
    }


    /**
     * 初始化一键登录
     */
    private fun initialize(cancel: () -> Unit) {
        // Setup goes on only from UNINITIALIZED, PREFETCHING, AUTHORIZING or ERROR. build() calls
        // this on a fresh instance, so state is UNINITIALIZED there.
        if (state != LoginState.INITIALIZED && state != LoginState.PREFETCHED && state != LoginState.INITIALIZING
        ) {
            setState(LoginState.INITIALIZING)
            try {
                // The listener given here receives every result of getLoginToken(). Its callbacks
                // read and write this instance's state and listenerHolder.
                verifyHelper =
                    UMVerifyHelper.getInstance(context, object : UMTokenResultListener {

                        /**
                         * 解析登录令牌响应
                         */
                        private fun parseLoginToken(result: String) {
                            // Any exception thrown while parsing or inside a branch lands in the
                            // catch below. That includes a throw from a listener callback.
                            try {
                                val json = JSONObject(result)
                                // optString with defaults turns a missing code into the empty
                                // string, which falls to the else branch. A missing msg becomes
                                // the localized default message.
                                val code = json.optString("code", "")
                                val msg = json.optString("msg", context.getString(StringRes.default_message))

                                // msg is logged in full here, while the raw result is only
                                // measured by length in the catch below.
                                LogUtils.verbose(TAG, "processLoginToken: code=$code, msg=$msg")

                                // Every failure code below returns state to INITIALIZED so login()
                                // can be retried, hands the listener one LoginException carrying
                                // the SDK code, and shows a toast. 600001 and 600024 are progress
                                // notices and leave the listener registered for the final result;
                                // 600001 keeps state AUTHORIZING while the page is on show.
                                when (code) {
                                    "600000" -> {
                                        // 登录成功
                                        val token = json.optString("token", "")
                                        // vendorName is copied into LoginResult as the carrier
                                        // type; an absent field gives an empty string instead of a
                                        // failure.
                                        val carrierType = json.optString("vendorName", "")

                                        // With an empty token, quitLoginPage is not called and
                                        // state stays INITIALIZED as onTokenSuccess set it. The
                                        // listener is failed without an SDK code.
                                        if (token.isEmpty()) {
                                            val exception =
                                                LoginException(context.getString(StringRes.token_empty))
                                            listenerHolder.fail(exception)
                                            LogUtils.debug(TAG, exception.message)
                                            ToastUtil.show(StringRes.login_failed)
                                            return
                                        }

                                        LogUtils.verbose(
                                            TAG, "Login successful, carrier: $carrierType"
                                        )

                                        // 创建结果对象
                                        val loginResult =
                                            LoginResult(token, carrierType, json.toString())

                                        // 关闭授权页面
                                        verifyHelper.quitLoginPage()
                                        // State becomes PREFETCHED, not INITIALIZED, so the next
                                        // login() skips the prefetch and goes straight to
                                        // launchAuthPage().
                                        setState(LoginState.PREFETCHED)


                                        // The listener is notified after the page is closed and
                                        // state is updated, so a callback that calls login() again
                                        // sees PREFETCHED, not AUTHORIZING.
                                        listenerHolder.succeed(loginResult)

                                    }

                                    "600001" -> {
                                        // 唤起授权页成功
                                        // The page is on show, so state goes back to AUTHORIZING.
                                        setState(LoginState.AUTHORIZING)
                                        LogUtils.verbose(TAG, "Authorization page launch successful: $msg")
                                    }

                                    "600002" -> {
                                        // 唤起授权页失败
                                        setState(LoginState.INITIALIZED)
                                        val exception =
                                            LoginException("Failed to launch authorization page: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        ToastUtil.show(StringRes.login_failed)
                                    }

                                    "600004" -> {
                                        // 未开启网络或无法获取运营商配置
                                        setState(LoginState.INITIALIZED)
                                        val exception =
                                            LoginException("Failed to get carrier configuration: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        ToastUtil.show(StringRes.login_failed)
                                    }

                                    "600005" -> {
                                        // 终端不安全
                                        setState(LoginState.INITIALIZED)
                                        val exception =
                                            LoginException("Mobile terminal is not secure: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        ToastUtil.show(StringRes.terminal_not_secure)
                                    }

                                    "600007" -> {
                                        // 终端未插卡
                                        setState(LoginState.INITIALIZED)
                                        val exception = LoginException("No SIM card detected: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        ToastUtil.show(context.getString(StringRes.no_sim_card))
                                    }

                                    "600008" -> {
                                        // 蜂窝网络未开启或者设置为数据总是开启
                                        setState(LoginState.INITIALIZED)
                                        val exception =
                                            LoginException("Cellular network not enabled: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        ToastUtil.show(context.getString(StringRes.cellular_network_disabled))
                                    }

                                    "600009" -> {
                                        // 终端不支持或上报信息不全或无法判断运营商
                                        setState(LoginState.INITIALIZED)
                                        val exception =
                                            LoginException("Unable to determine carrier: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        ToastUtil.show(context.getString(StringRes.carrier_unrecognized))
                                    }

                                    "600010" -> {
                                        // 发生未知异常
                                        setState(LoginState.INITIALIZED)
                                        val exception =
                                            LoginException("Unknown exception: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        ToastUtil.show(context.getString(StringRes.unknown_exception))
                                    }

                                    "600011" -> {
                                        // 唤起授权页成功后调用checkEnvAvailable获取token失败
                                        setState(LoginState.INITIALIZED)
                                        val exception = LoginException("Failed to get token: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        ToastUtil.show(StringRes.login_failed)
                                    }

                                    "600012" -> {
                                        // 预取号失败
                                        setState(LoginState.INITIALIZED)
                                        val exception = LoginException("Prefetching failed: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        ToastUtil.show(context.getString(StringRes.prefetch_failed))
                                    }

                                    "600013", "600014" -> {
                                        // 运营商维护升级或其它未知错误
                                        setState(LoginState.INITIALIZED)
                                        val exception =
                                            LoginException("Carrier maintenance upgrade: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        ToastUtil.show(context.getString(StringRes.carrier_maintenance))
                                    }

                                    "600015" -> {
                                        // 接口超时
                                        setState(LoginState.INITIALIZED)
                                        val exception = LoginException("Interface timeout: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        ToastUtil.show(context.getString(StringRes.request_timeout))
                                    }

                                    "600021" -> {
                                        // 当前运营商已被用户切换
                                        setState(LoginState.INITIALIZED)
                                        val exception =
                                            LoginException("Carrier has been switched: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        ToastUtil.show(context.getString(StringRes.carrier_switched))
                                        // Runs after the listener is failed and state is reset to
                                        // INITIALIZED, so refreshPrefetch passes its state checks
                                        // and starts a new prefetch. Its callback is the default
                                        // no-op, so nobody is told whether that prefetch succeeds.
                                        refreshPrefetch()
                                    }

                                    "600023" -> {
                                        // 自定义控件下载超时
                                        setState(LoginState.INITIALIZED)
                                        val exception =
                                            LoginException("Custom widget loading timeout: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        ToastUtil.show(context.getString(StringRes.custom_widget_timeout))
                                    }

                                    "600024" -> {
                                        // 终端支持认证
                                        LogUtils.verbose(
                                            TAG, "Terminal supports authentication: $msg"
                                        )
                                    }

                                    "600025" -> {
                                        // 终端不支持认证
                                        setState(LoginState.INITIALIZED)
                                        val exception =
                                            LoginException("Terminal does not support authentication: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        ToastUtil.show(context.getString(StringRes.authentication_unsupported))
                                    }

                                    else -> {
                                        // 其它错误码
                                        setState(LoginState.INITIALIZED)
                                        val exception =
                                            LoginException("Login failed, error code: $msg", code)
                                        listenerHolder.fail(exception)
                                        LogUtils.debug(TAG, exception.message)
                                        // Here msg, not code, goes into the exception text; the
                                        // code still travels in LoginException.code. Example:
                                        // {"code":"600099","msg":"x"} gives the message "Login
                                        // failed, error code: x" with code "600099".
                                        ToastUtil.show(context.getString(StringRes.login_failed_reason, msg))
                                    }
                                }
                            } catch (e: Exception) {
                                // Reached when the response is not valid JSON or a branch throws.
                                // State goes to INITIALIZED so login() can be tried again.
                                setState(LoginState.INITIALIZED)
                                val exception =
                                    LoginException("Failed to parse token: ${e.message}", cause = e)
                                // No SDK code is known here, so the exception keeps the default
                                // empty code.
                                listenerHolder.fail(exception)
                                // 响应中可能含有登录令牌，只记录长度
                                LogUtils.debug(
                                    TAG, "Failed to parse token response (${result.length} chars)"
                                )
                                LogUtils.debug(TAG, "Parse error: ${e.message}")
                                LogUtils.debug(TAG, "Stack trace: ${Log.getStackTraceString(e)}")
                                ToastUtil.show(
                                    context.getString(
                                        StringRes.login_failed_reason, e.message ?: "Unknown error"
                                    )
                                )
                            }
                        }


                        // parseLoginToken is reached only from here. It handles progress codes
                        // such as 600001 and 600024 as well as the final 600000, so a call to this
                        // method is not treated as success by itself.
                        override fun onTokenSuccess(response: String?) {
                            // 响应中含有登录令牌，只记录长度
                            LogUtils.debug(
                                TAG,
                                "onTokenSuccess: ${if (response == null) "null" else "(${response.length} chars)"}"
                            )

                            // State drops out of AUTHORIZING before parsing. 600001 (the page is
                            // on show) sets it back; 600024 only logs and leaves state INITIALIZED
                            // while keeping the listener registered.
                            setState(LoginState.INITIALIZED)

                            // A null or empty response fails the listener without an SDK code and
                            // leaves state INITIALIZED.
                            if (response.isNullOrEmpty()) {
                                val exception = LoginException("Login failed: token is empty")
                                listenerHolder.fail(exception)
                                LogUtils.debug(TAG, "onTokenSuccess: token is empty")
                                ToastUtil.show(context.getString(StringRes.token_empty))
                                return
                            }

                            parseLoginToken(response)
                        }

                        // Every path here fails the registered listener once and none calls
                        // cancel(). Even a 700000 arriving in this callback reaches the listener
                        // as onFailure, unlike the same code in the UI click handler.
                        override fun onTokenFailed(response: String?) {

                            // Set first so the instance can be reused whichever branch follows,
                            // the catch included.
                            setState(LoginState.INITIALIZED)
                            try {
                                // Any response containing a brace is treated as JSON. A malformed
                                // one throws from JSONObject and goes to the catch, which builds a
                                // generic message.
                                if (response != null && response.contains("{")) {
                                    val json = JSONObject(response)
                                    val code = json.optString("code", "")
                                    val msg = json.optString("msg", "")
                                    when (code) {
                                        "600007" -> {
                                            val exception =
                                                LoginException("No SIM card detected: $msg", code)
                                            listenerHolder.fail(exception)
                                            LogUtils.debug(
                                                TAG,
                                                "onTokenFailed: JSON code=$code, msg=${exception.message}"
                                            )
                                            ToastUtil.show(context.getString(StringRes.no_sim_card))
                                        }

                                        "600008" -> {
                                            val exception =
                                                LoginException("Cellular network not enabled: $msg", code)
                                            listenerHolder.fail(exception)
                                            LogUtils.debug(
                                                TAG,
                                                "onTokenFailed: JSON code=$code, msg=${exception.message}"
                                            )
                                            ToastUtil.show(context.getString(StringRes.cellular_network_disabled))
                                        }

                                        "600009" -> {
                                            val exception =
                                                LoginException("Unable to determine carrier: $msg", code)
                                            listenerHolder.fail(exception)
                                            LogUtils.debug(
                                                TAG,
                                                "onTokenFailed: JSON code=$code, msg=${exception.message}"
                                            )
                                            ToastUtil.show(context.getString(StringRes.carrier_unrecognized))
                                        }

                                        "600010" -> {
                                            val exception =
                                                LoginException("Unknown exception: $msg", code)
                                            listenerHolder.fail(exception)
                                            LogUtils.debug(
                                                TAG,
                                                "onTokenFailed: JSON code=$code, msg=${exception.message}"
                                            )
                                            ToastUtil.show(context.getString(StringRes.unknown_exception))
                                        }

                                        "600012" -> {
                                            val exception =
                                                LoginException("Prefetching failed: $msg", code)
                                            listenerHolder.fail(exception)
                                            LogUtils.debug(
                                                TAG,
                                                "onTokenFailed: JSON code=$code, msg=${exception.message}"
                                            )
                                            ToastUtil.show(context.getString(StringRes.prefetch_failed))
                                        }

                                        "600013", "600014" -> {
                                            val exception =
                                                LoginException("Carrier maintenance upgrade: $msg", code)
                                            listenerHolder.fail(exception)
                                            LogUtils.debug(
                                                TAG,
                                                "onTokenFailed: JSON code=$code, msg=${exception.message}"
                                            )
                                            ToastUtil.show(context.getString(StringRes.carrier_maintenance))
                                        }

                                        "600015" -> {
                                            val exception = LoginException("Interface timeout: $msg", code)
                                            listenerHolder.fail(exception)
                                            LogUtils.debug(
                                                TAG,
                                                "onTokenFailed: JSON code=$code, msg=${exception.message}"
                                            )
                                            ToastUtil.show(context.getString(StringRes.request_timeout))
                                        }

                                        "600031" -> {
                                            // This msg shadows the one read from the JSON, so the
                                            // SDK's own text is dropped for this code. No toast is
                                            // shown.
                                            val msg = "Network error"
                                            val exception = LoginException(msg, code)
                                            listenerHolder.fail(exception)
                                            LogUtils.debug(TAG, "onTokenFailed: JSON code=$code, msg=$msg")
                                        }

                                        "700000" -> {
                                            // Again no toast; only the listener is told, as
                                            // onFailure with code 700000.
                                            val msg = "User canceled login"
                                            val exception = LoginException(msg, code)
                                            listenerHolder.fail(exception)
                                            LogUtils.debug(TAG, "onTokenFailed: JSON code=$code, msg=$msg")
                                        }

                                        else -> {
                                            val message = "Login failed, error code: $msg"
                                            val exception = LoginException(message, code)
                                            listenerHolder.fail(exception)
                                            LogUtils.debug(
                                                TAG,
                                                "onTokenFailed: JSON code=$code, msg=${exception.message}"
                                            )
                                            ToastUtil.show(context.getString(StringRes.login_failed_reason, msg))
                                        }
                                    }
                                } else {
                                    // 处理非JSON格式的错误码
                                    val msg = when (response ?: "") {
                                        "700000" -> "User canceled login"
                                        "600031" -> "Network error"
                                        else -> "Login failed, error code: $response"
                                    }
                                    // Example: a null response yields code "unknown" and the
                                    // message "Login failed, error code: null", because the
                                    // message template uses response itself, not the empty-string
                                    // fallback.
                                    val key = response ?: "unknown"
                                    val exception = LoginException(msg, key)
                                    listenerHolder.fail(exception)

                                    LogUtils.debug(TAG, "onTokenFailed: code: $response msg: $msg")
                                    // Only a bare 600031 gets the prefetch-failed toast. Every
                                    // other plain response shows the generic reason toast built
                                    // from msg.
                                    if (response == "600031") {
                                        ToastUtil.show(context.getString(StringRes.prefetch_failed))
                                    } else {
                                        ToastUtil.show(
                                            context.getString(
                                                StringRes.login_failed_reason, msg
                                            )
                                        )
                                    }
                                }

                            } catch (e: Exception) {
                                // Reached when JSON parsing fails. The raw response goes into the
                                // message text and, when it is non-null, also becomes the
                                // exception code.
                                val message = "Login failed, error code: $response"
                                val key = response ?: "unknown"
                                val exception = LoginException(message, key)
                                listenerHolder.fail(exception)
                                LogUtils.debug(
                                    TAG,
                                    "onTokenFailed: code: $response msg: $message, parse error: ${e.message}"
                                )
                                ToastUtil.show(
                                    context.getString(
                                        StringRes.login_failed_reason, message
                                    )
                                )
                            }
                        }
                    })

                // Read after getInstance, so even when the key is missing, verifyHelper is already
                // assigned and release() can still call removeAuthRegisterXmlConfig on it.
                val authInfo = SpStore.getString("um_sdk_auth_info")
                if (authInfo.isNullOrEmpty()) {
                    // ERROR blocks both login() and refreshPrefetch(). The builder's cancel action
                    // is what tells the caller that setup failed.
                    setState(LoginState.ERROR)
                    cancel.invoke()
                    LogUtils.debug(TAG, "Initialization failed: key not configured")
                    return
                }
                verifyHelper.setAuthSDKInfo(authInfo)
                // UI events arrive here, apart from token results. The two back-navigation codes
                // close the page, reset state and end the pending request as a cancel.
                verifyHelper.setUIClickListener { code, _, jsonString ->
                    LogUtils.verbose(
                        TAG,
                        "setUIClickListener: code=$code, jsonString=$jsonString"
                    )

                    when (code) {
                        "700001" -> {
                            // 用户切换其他登录方式
                            verifyHelper.quitLoginPage()
                            setState(LoginState.INITIALIZED)
                            // Uses cancel(), not fail(), so the listener sees onCancel. Any token
                            // callback that follows finds the holder already empty.
                            listenerHolder.cancel()
                            LogUtils.verbose(
                                TAG,
                                "User switched to other login method"
                            )
                        }

                        "700000" -> {
                            // 用户点击了返回按钮
                            verifyHelper.quitLoginPage()
                            setState(LoginState.INITIALIZED)
                            listenerHolder.cancel()
                            LogUtils.verbose(
                                TAG,
                                "User canceled login"
                            )
                        }

                        else -> {
                            // 其他UI交互事件
                            LogUtils.verbose(TAG, "Unknown UI click event: $code")
                        }
                    }
                }
                // State must be INITIALIZED before refreshPrefetch, which does nothing in any
                // state other than INITIALIZED or PREFETCHED.
                setState(LoginState.INITIALIZED)
                // Passing the builder's cancel action means a failed first prefetch also invokes
                // it, later and from the SDK callback. A successful prefetch calls nothing.
                refreshPrefetch(cancel)

            } catch (e: Exception) {
                // Any exception from getInstance or the setup calls ends here. Whether
                // verifyHelper is assigned depends on which call threw.
                LogUtils.debug(TAG, "Initialization failed: ${e.message}")
                setState(LoginState.ERROR)
                cancel.invoke()
            }
        }
    }


    /**
     * 登录
     *
     * @param activity 当前Activity
     * @param listener 登录结果监听器
     */
    fun login(activity: Activity, listener: LoginResultListener) {
        // Picks one path from the current state: immediate onFailure, a background wait, a fresh
        // prefetch, or launchAuthPage(). Results that the wait or the prefetch produce are posted
        // to the Activity's UI thread.
        LogUtils.debug(TAG, "login with listener")

        // 检查当前状态
        when (state) {
            // The failure goes straight to the listener, not through listenerHolder, so nothing is
            // registered.
            LoginState.UNINITIALIZED, LoginState.INITIALIZING, LoginState.ERROR -> {
                listener.onFailure(LoginException("One-click login component is uninitialized or initializing"))
                ToastUtil.show(StringRes.one_click_login_unavailable)
                return
            }

            // A second login() while the page is open fails here, so the listener of the open page
            // keeps its place in the holder.
            LoginState.AUTHORIZING -> {
                LogUtils.debug(TAG, "Authorization page already exists, cannot launch again")
                listener.onFailure(LoginException("Authorization page already exists, cannot launch again"))
                return
            }

            // This is the case when login() follows build() before the first prefetch has
            // answered. The wait runs on a new thread because it sleeps.
            LoginState.PREFETCHING -> {
                LogUtils.verbose(TAG, "Prefetching in progress, waiting briefly...")
                // 稍等一会再尝试
                Thread {
                    // 等待预取号完成，最多等待500毫秒
                    waitForRunningPrefetchThenLogin(activity, listener)
                }.start()
                return
            }

            // INITIALIZED and the else case (PREFETCHED) both fall through; the check below tells
            // them apart.
            LoginState.INITIALIZED -> {
                // 可以进行预取号或直接登录
            }

            else -> {
                // 预取号已完成，直接登录

            }
        }

        // 如果还没有预取号，先进行预取号
        if (state == LoginState.INITIALIZED) {
            // From here the prefetch and the wait race. The prefetch callbacks and
            // waitForPrefetchAndLogin each post to the UI thread, and the AtomicBoolean lets only
            // the first of them act on the listener.
            LogUtils.verbose(TAG, "Starting prefetch before login")
            // 预取号结果标志
            val prefetchCompleted = java.util.concurrent.atomic.AtomicBoolean(false)

            // 创建预取号监听器
            val prefetchListener = object : UMPreLoginResultListener {
                // Sets PREFETCHED before posting, so the wait thread, which loops only while state
                // is PREFETCHING, can stop early.
                override fun onTokenSuccess(vendor: String?) {
                    Log.i(TAG, "Prefetching successful: $vendor")
                    LogUtils.info(TAG, "Prefetching successful, carrier: ${vendor ?: "unknown"}")

                    // 预取号成功，更新状态
                    setState(LoginState.PREFETCHED)

                    // 在UI线程中标记完成
                    activity.runOnUiThread {
                        // 标记预取号已完成
                        if (prefetchCompleted.compareAndSet(false, true)) {
                            // 立即继续登录流程，不等待
                            LogUtils.verbose(TAG, "Prefetch completed, proceeding with login immediately")
                            // If the wait thread already timed out and failed the listener,
                            // compareAndSet fails here and the page is not shown. State still
                            // stays PREFETCHED, so the next login() launches directly.
                            launchAuthPage(activity, listener)
                        }
                    }
                }

                // In this callback, vendor (not result) is parsed as JSON. The parse only feeds
                // the logs and never changes the outcome.
                override fun onTokenFailed(vendor: String?, result: String?) {
                    Log.e(TAG, "Prefetching failed: $vendor, $result")
                    // 尝试解析JSON格式的错误信息
                    try {
                        if (vendor != null && vendor.contains("{")) {
                            val json = JSONObject(vendor)
                            val code = json.optString("code", "")
                            val msg = json.optString("msg", "")
                            Log.e(TAG, "Prefetching failed: JSON code=$code, msg=$msg")
                            LogUtils.debug(TAG, "Prefetching failed: code=$code, msg=$msg")
                        } else {
                            LogUtils.debug(TAG, "Prefetching failed: $vendor, $result")
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Prefetching failed: parse error: ${e.message}")
                        LogUtils.debug(TAG, "Prefetching failed: parse error: ${e.message}")
                    }

                    // 预取号失败，回到初始化状态
                    setState(LoginState.INITIALIZED)

                    // Once state is INITIALIZED, the wait thread's runnable claims the flag in
                    // neither of its branches. So this fails the listener unless the wait had
                    // already timed out and failed it.
                    activity.runOnUiThread {
                        // 标记预取号已完成（即使失败）
                        if (prefetchCompleted.compareAndSet(false, true)) {
                            listener.onFailure(LoginException("Prefetching failed, unstable network connection"))
                            ToastUtil.show(context.getString(StringRes.prefetch_failed))
                        }
                    }
                }
            }

            try {
                LogUtils.verbose(
                    TAG, "Starting prefetch process with custom callback"
                )
                // Set before accelerateLoginPage, so a result that arrives during the call
                // overwrites PREFETCHING instead of being overwritten by it.
                setState(LoginState.PREFETCHING)
                verifyHelper.accelerateLoginPage(3000000, prefetchListener)
                // Started after accelerateLoginPage returns. If the wait times out, the listener
                // is failed even if the prefetch succeeds later.
                Thread {
                    waitForPrefetchAndLogin(activity, prefetchCompleted, listener)
                }.start()

            } catch (e: Exception) {
                // If accelerateLoginPage throws, no wait thread is started and the flag is never
                // used, so only this path notifies the listener.
                LogUtils.debug(TAG, "Prefetching exception: ${e.message}")
                LogUtils.debug(TAG, "Stack trace: ${Log.getStackTraceString(e)}")
                setState(LoginState.INITIALIZED)
                listener.onFailure(LoginException("Prefetching failed, unstable network connection"))
                ToastUtil.show(context.getString(StringRes.prefetch_failed))
            }
            // Returns so the launch below, meant for PREFETCHED, is skipped; the page is opened
            // from one of the callbacks above instead.
            return
        }

        // 静默预取号方式（已在AuthUIConfig中配置）
        launchAuthPage(activity, listener)
    }

    /**
     * Polls state every 50 ms for at most 500 ms, which is ten sleeps, then hands the decision to
     * the UI thread. Example: a prefetch that answers after 120 ms ends the loop after the third
     * sleep, at 150 ms.
     */
    private fun waitForPrefetchAndLogin(
        activity: Activity,
        completed: java.util.concurrent.atomic.AtomicBoolean,
        listener: LoginResultListener,
    ) {
        // 等待预取号完成，最多等待500毫秒
        var waitTime = 0
        while (state == LoginState.PREFETCHING && waitTime < 500) {
            Thread.sleep(50)
            waitTime += 50
        }

        // PREFETCHED here means the success callback ran; if its own runnable already claimed the
        // flag, compareAndSet fails and the page is not launched twice. INITIALIZED (a failed
        // prefetch) matches neither branch, which leaves the notice to the failure callback.
        activity.runOnUiThread {
            // 如果预取号已完成，继续登录
            if (state == LoginState.PREFETCHED && completed.compareAndSet(false, true)) {
                LogUtils.verbose(TAG, "Prefetch completed while waiting, proceeding with login")
                launchAuthPage(activity, listener)
            } else if (state == LoginState.PREFETCHING && completed.compareAndSet(false, true)) {
                // 如果还在预取号中，提示用户
                LogUtils.verbose(TAG, "Prefetch still in progress after waiting, showing message")
                // Claims the flag, so a later successful prefetch only sets PREFETCHED and does
                // not open the page after the caller was told to retry.
                listener.onFailure(LoginException("Preparing login environment, please try again later"))
                ToastUtil.show(context.getString(StringRes.prefetch_in_progress))
            }
        }
    }

    /**
     * 等待预取号完成
     */
    private fun waitForRunningPrefetchThenLogin(activity: Activity, listener: LoginResultListener) {
        // 等待预取号完成，最多等待500毫秒
        var waitTime = 0
        // Uses the same 50 ms by 500 ms poll as above, but for a prefetch started elsewhere, such
        // as by build(). There is no completion flag to claim here.
        while (state == LoginState.PREFETCHING && waitTime < 500) {
            Thread.sleep(50)
            waitTime += 50
        }

        activity.runOnUiThread {
            // Any state other than PREFETCHED fails the listener. That includes INITIALIZED after
            // a failed prefetch and PREFETCHING after the full wait.
            if (state == LoginState.PREFETCHED) {
                LogUtils.verbose(
                    TAG, "Prefetch completed while waiting, proceeding with login"
                )
                launchAuthPage(activity, listener)
            } else {
                listener.onFailure(LoginException("Prefetching in progress, please try again later"))
                ToastUtil.show(context.getString(StringRes.prefetch_in_progress))
            }
        }
    }

    /**
     * 启动授权页面
     */
    private fun launchAuthPage(activity: Activity, listener: LoginResultListener) {
        // Registered before getLoginToken so that SDK callbacks find it; it replaces any earlier
        // listener without notifying that one.
        listenerHolder.register(listener)

        // 更新状态为授权页面显示中
        setState(LoginState.AUTHORIZING)

        try {
            // Results arrive later through the token listener given to getInstance in
            // initialize(), not through a return value.
            verifyHelper.getLoginToken(activity, 5000)
        } catch (e: Exception) {
            LogUtils.debug(TAG, "Authorization page display exception: ${e.message}")
            LogUtils.debug(TAG, "Stack trace: ${Log.getStackTraceString(e)}")
            // PREFETCHED is restored on a throw, so the next login() tries the page again without
            // a new prefetch.
            setState(LoginState.PREFETCHED) // 回到预取号完成状态

            val message = e.message ?: "Unknown error"
            val exception = LoginException("Authorization page display exception: $message", cause = e)
            // The listener is notified directly and the holder is then cleared, so the same
            // listener is not reached again through the holder.
            listener.onFailure(exception)
            ToastUtil.show(context.getString(StringRes.login_failed_reason, message))
            // 清除监听器
            listenerHolder.clear()
        }
    }

    /**
     * 使用简化的回调方式进行一键登录
     *
     * @param activity 当前Activity
     * @param onSuccess 登录成功回调
     * @param onFailure 登录失败回调
     * @param onCancel 登录取消回调
     */
    fun loginWithCallbacks(
        activity: Activity,
        onSuccess: (LoginResult) -> Unit,
        onFailure: (LoginException) -> Unit,
        onCancel: () -> Unit,
    ) {
        // Adapts the three lambdas to LoginResultListener. Each lambda is called exactly where the
        // listener would be, so login()'s state rules and threading apply unchanged.
        val listener = object : LoginResultListener {
            override fun onSuccess(result: LoginResult) {
                onSuccess.invoke(result)
            }

            override fun onFailure(error: LoginException) {
                onFailure.invoke(error)
            }

            override fun onCancel() {
                onCancel.invoke()
            }
        }
        login(activity, listener)
    }


    /**
     * Starts a new prefetch from INITIALIZED or PREFETCHED and reports only failure. callback runs
     * when state is UNINITIALIZED or ERROR, when the prefetch fails, or when the call throws;
     * success only sets PREFETCHED. During AUTHORIZING it only logs.
     */
    fun refreshPrefetch(callback: () -> Unit = {}) {

        // 检查当前状态，如果正在显示授权页面，不能进行预取号
        if (state == LoginState.AUTHORIZING) {
            LogUtils.debug(
                TAG, "Authorization page is displayed, cannot refresh prefetching"
            )
            return
        }

        // 如果组件未初始化成功，不能进行预取号
        if (state == LoginState.UNINITIALIZED || state == LoginState.ERROR) {
            LogUtils.debug(
                TAG, "Component is not initialized, cannot refresh prefetching"
            )
            callback.invoke()
            return
        }


        // INITIALIZING and PREFETCHING end here without a callback, so a refresh during one that
        // is already running neither starts another nor reports anything.
        if (state != LoginState.INITIALIZED && state != LoginState.PREFETCHED) {
            return
        }

        LogUtils.verbose(
            TAG, "Refreshing prefetch, current state: $state"
        )

        // 如果之前已经预取号过，需要先清除状态
        if (state == LoginState.PREFETCHED) {
            // 回到初始化状态
            setState(LoginState.INITIALIZED)
        }
        // 创建自定义回调的预取号监听器
        val customPrefetchListener = object : UMPreLoginResultListener {
            // Success is not passed to callback. Callers learn of it only from state, the way
            // login() does.
            override fun onTokenSuccess(vendor: String?) {
                Log.i(TAG, "Prefetching successful: $vendor")
                LogUtils.info(
                    TAG, "Prefetching successful, carrier: ${vendor ?: "unknown"}"
                )
                setState(LoginState.PREFETCHED)
            }

            override fun onTokenFailed(vendor: String?, result: String?) {
                Log.e(
                    TAG, "Prefetching failed: $vendor, $result"
                )

                // 尝试解析JSON格式的错误信息
                try {
                    if (vendor != null && vendor.contains("{")) {
                        val json = JSONObject(vendor)
                        val code = json.optString("code", "")
                        val msg = json.optString("msg", "")
                        Log.e(
                            TAG, "Prefetching failed: JSON code=$code, msg=$msg"
                        )
                        LogUtils.debug(
                            TAG, "Prefetching failed: code=$code, msg=$msg"
                        )
                    } else {
                        LogUtils.debug(
                            TAG, "Prefetching failed: $vendor, $result"
                        )
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Prefetching failed: parse error: ${e.message}")
                    LogUtils.debug(
                        TAG, "Prefetching failed: parse error: ${e.message}"
                    )
                }

                // Resetting to INITIALIZED lets a later login() start its own prefetch instead of
                // waiting.
                setState(LoginState.INITIALIZED)
                callback.invoke()
            }
        }

        try {
            LogUtils.verbose(
                TAG, "Starting prefetch process with custom callback"
            )
            // Set before accelerateLoginPage, so a callback that arrives during the call has the
            // final say on state.
            setState(LoginState.PREFETCHING)
            verifyHelper.accelerateLoginPage(3000000, customPrefetchListener)

        } catch (e: Exception) {
            LogUtils.debug(TAG, "Prefetching exception: ${e.message}")
            LogUtils.debug(TAG, "Stack trace: ${Log.getStackTraceString(e)}")
            // Restores INITIALIZED so a later refresh or login() can start over. callback reports
            // the failure, as on the onTokenFailed path.
            setState(LoginState.INITIALIZED)
            callback.invoke()
        }
    }
}
