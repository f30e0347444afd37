/*
 * Shows a Compose withdrawal screen driven by AGWithdrawViewModel, and reloads its data through
 * the view model. onCreate sets the content, passing the composable the login callback's success
 * and failure methods, then calls loadData once. A later successful login from inside the content
 * triggers another refresh, while a failed login shows a toast.
 */
package com.norbelia.total.activity.integral

import app.core.StringRes
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.utils.EdgeToEdgeHelper
import com.norbelia.total.utils.LoginHelper
import com.norbelia.total.viewmodel.AGWithdrawViewModel
import toast.ToastUtil
import account.WithdrawContent

class WithDrawActivity : WithDrawActivityBase() {

    /**
     * viewModels() scopes the view model to this activity, so it survives configuration changes
     * and recreated content reuses it.
     */
    private val viewModel: AGWithdrawViewModel by viewModels()

    private val loginCallback: LoginCallback = LoginHelper.createLoginCallback(
        this,
        onSuccess = { onLoginSuccess(it) },
        onFailure = { onLoginFailure(it) }
    )

    private fun loadData() {
        viewModel.refresh(this)
    }

    /**
     * The user info is not used; a successful login only re-runs loadData so the view model
     * refreshes.
     */
    private fun onLoginSuccess(userInfo: AGV2UserInfo) {
        loadData()
    }

    private fun onLoginFailure(status: LoginFailedStatus) {
        ToastUtil.show(StringRes.login_failed)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeHelper.enable(this)
        setContent {
            WithdrawContent(
                activity = this,
                viewModel = viewModel,
                onLoginSuccess = loginCallback::onSuccess,
                onLoginFailure = loginCallback::onFailure,
            )
        }

        // Runs after setContent on every creation, whether or not the user has logged in.
        loadData()
    }

}
