package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.Modifier
import app.login.LoginScreen
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.utils.LoginFlowBuilder
import com.norbelia.total.viewmodel.AGThirtyViewModel

/**
 * The login screen that LoginFlowBuilder opens. It closes once a login completes, wherever that
 * happened (WeChat answers in WXEntryActivity); closed without a login, the waiting flow hears that
 * it was cancelled.
 */
class AGLoginActivity : LoginHiltActivity() {

    val agThirtyViewModel by viewModels<AGThirtyViewModel>()

    private var loggedIn = false

    private val closeOnLogin = object : LoginCallback {
        override fun onSuccess(userInfo: AGV2UserInfo) {
            loggedIn = true
            finish()
        }

        override fun onFailure(status: LoginFailedStatus) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginFlowBuilder.addCallback(closeOnLogin)
        if (agThirtyViewModel.isSupportOneKeyLogin().value) agThirtyViewModel.prepareOneKeyLogin(this)
        setContent {
            LoginScreen(agThirtyViewModel, Modifier, this) { finish() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LoginFlowBuilder.removeCallback(closeOnLogin)
        if (isFinishing && !loggedIn) {
            LoginFlowBuilder.notifyFailure(LoginFailedStatus.CANCELLED)
        }
    }
}
