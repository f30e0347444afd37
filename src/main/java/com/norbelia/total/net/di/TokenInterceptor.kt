package com.norbelia.total.net.di

import android.content.Intent
import app.core.AppContext
import app.core.StringRes
import com.norbelia.total.activity.AGLoginActivity
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.utils.LogUtils
import com.norbelia.total.utils.UserSession
import com.google.gson.Gson
import toast.ToastUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Reads a copy of each response body to check the server's business code, then returns the
 * response with its body untouched.
 */
class TokenInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The code is checked only after the request completes, so each request goes out once and
        // is never retried.
        val response = chain.proceed(chain.request())
        // leave your original response unchanged
        // peekBody reads a copy, so the body's own bytes (text or not) still reach the caller.
        val netResponse = response.peekBody(Long.MAX_VALUE).string()

        // Bodies that are not valid JSON parse to null and pass through with no logout or toast.
        val netResponseBean = parseResponseBody(netResponse)

        // codes that require logging in again
        val code = listOf(70001, 70002, 70004, 70005, 70006)
        // These codes end the user session. Code 70003 is handled separately below and only shows
        // a message.
        if (netResponseBean?.code in code) {
            LogUtils.infoDefaultTag("网络===${netResponse} |\n 重新登录")
            UserSession.logout()
            redirectToLogin()
        }

        if (netResponseBean?.code in listOf(70003)) {
            LogUtils.infoDefaultTag("网络===${netResponse}")
            ToastUtil.show(StringRes.sessionMessage)
        }

        // The body was only peeked at, so the response goes on as it came.
        return response
    }

    /**
     * 解析 ResponseBody
     */
    private fun parseResponseBody(netResponse: String?): NetResponse<*>? {

        return netResponse?.let {
            try {
                Gson().fromJson(it, NetResponse::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * 跳转到登录页面
     */
    private fun redirectToBlack() {
        val context = AppContext.getAppContext().applicationContext
        val intent = Intent(context, AGLoginActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    /**
     * 跳转到登录页面
     */
    private fun redirectToLogin() {
        val context = AppContext.getAppContext().applicationContext
        val intent = Intent(context, AGLoginActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }
}
