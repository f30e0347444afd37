/*
 * Shows the forgot-password screen in Compose. It passes the screen a ForgotPasswordViewModel, an
 * AGUserViewModel and the activity itself, with both view models scoped to this activity by
 * viewModels().
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.ForgotPasswordViewModel
import ui.ForgotPasswordScreen

class ForgotPasswordActivity : ForgotPasswordBaseActivity() {
    private val forgotPasswordViewModel: ForgotPasswordViewModel by viewModels()

    private val userViewModel: AGUserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ForgotPasswordScreen(
                viewModel = forgotPasswordViewModel,
                userViewModel = userViewModel,
                activity = this,
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Requests user info on every resume, including the first one right after onCreate, and
        // the callback ignores the result.
        userViewModel.getUserInfo {
            // 忽略用户信息
        }
    }
}
