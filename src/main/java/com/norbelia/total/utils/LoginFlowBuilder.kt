package com.norbelia.total.utils

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.activity.AGLoginActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Starts a login flow: `LoginFlowBuilder.create(activity).setCallback(callback).start()`.
 *
 * The callback of the flow in progress hears its one outcome; callbacks added with [addCallback]
 * hear every outcome until they are removed.
 */
class LoginFlowBuilder private constructor(private val activity: FragmentActivity) {

    private var callback: LoginCallback? = null

    fun setCallback(callback: LoginCallback): LoginFlowBuilder {
        this.callback = callback
        return this
    }

    /**
     * A logged-in user with stored info goes straight to onSuccess. Otherwise the login screen
     * opens, and the callback waits for its outcome.
     */
    fun start() {
        val userInfo = UserSession.getUserInfo()
        if (UserSession.isLoggedIn && userInfo != null) {
            callback?.onSuccess(userInfo)
            return
        }
        // A flow that is still waiting is replaced, and its caller hears that it was cancelled.
        pending?.onFailure(LoginFailedStatus.CANCELLED)
        pending = callback
        activity.startActivity(Intent(activity, AGLoginActivity::class.java))
    }

    companion object {
        private var pending: LoginCallback? = null
        private val callbacks = CopyOnWriteArrayList<LoginCallback>()

        @JvmStatic
        fun create(activity: FragmentActivity): LoginFlowBuilder = LoginFlowBuilder(activity)

        /**
         * Registers [activity] as a screen for a logged-in user: a logged-out user is sent to the
         * login screen at once.
         */
        @JvmStatic
        fun register(activity: FragmentActivity) = create(activity).start()

        @JvmStatic
        fun addCallback(callback: LoginCallback) {
            callbacks.addIfAbsent(callback)
        }

        @JvmStatic
        fun removeCallback(callback: LoginCallback) {
            callbacks.remove(callback)
        }

        /**
         * Called once a login has stored its token and user info.
         */
        @JvmStatic
        fun notifySuccess(userInfo: AGV2UserInfo) {
            val flow = pending
            pending = null
            flow?.onSuccess(userInfo)
            callbacks.forEach { it.onSuccess(userInfo) }
        }

        /**
         * Called when the login screen closes without a login.
         */
        @JvmStatic
        fun notifyFailure(status: LoginFailedStatus) {
            val flow = pending
            pending = null
            flow?.onFailure(status)
            callbacks.forEach { it.onFailure(status) }
        }
    }
}
