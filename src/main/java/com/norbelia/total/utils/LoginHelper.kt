package com.norbelia.total.utils

import androidx.fragment.app.FragmentActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import app.core.StringRes
import toast.ToastUtil

object LoginHelper {

    /**
     * Wraps the callbacks in a [LoginCallback]; by default a failure shows the login-failed toast.
     */
    fun createLoginCallback(
        activity: FragmentActivity,
        onSuccess: (AGV2UserInfo) -> Unit,
        onFailure: (LoginFailedStatus) -> Unit = { showLoginFailed(it) }
    ): LoginCallback {
        return LoginCallbackAdapter(onSuccess, onFailure)
    }

    /**
     * Hands the stored user info to [onSuccess] when already logged in, otherwise starts the login flow.
     */
    fun login(
        activity: FragmentActivity,
        onSuccess: ((AGV2UserInfo) -> Unit)? = null,
        onFailure: ((LoginFailedStatus) -> Unit)? = null
    ) {
        // The shortcut needs both a login and onSuccess. When logged in without onSuccess, the
        // login flow still starts. getUserInfo must be non-null once isLoggedIn is true.
        if (UserSession.isLoggedIn && onSuccess != null) {
            onSuccess(UserSession.getUserInfo()!!)
            return
        }
        when {
            // With no callbacks the plain flow starts. Otherwise a missing callback is skipped,
            // and no default failure toast is shown.
            onSuccess == null && onFailure == null -> {
                LoginFlowBuilder.create(activity).start()
            }
            else -> {
                LoginFlowBuilder.create(activity)
                    .setCallback(NullableLoginCallback(onSuccess, onFailure))
                    .start()
            }
        }
    }



    private fun showLoginFailed(status: LoginFailedStatus) {
        ToastUtil.show(StringRes.login_failed)
    }
}
