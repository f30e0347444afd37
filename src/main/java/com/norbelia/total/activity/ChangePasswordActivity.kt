/*
 * Hosts the password-change screen by composing AGChangePasswordContent with an activity-scoped
 * view model.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.viewmodel.AGChangePasswordViewModel
import dagger.hilt.android.AndroidEntryPoint
import screens.AGChangePasswordContent

@AndroidEntryPoint(ComponentActivity::class)
class ChangePasswordActivity : Hilt_ChangePasswordActivity() {

    private val viewModel by viewModels<AGChangePasswordViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // No back callback is given; the activity itself is passed in, so the content can use
            // it directly, for example to finish it.
            AGChangePasswordContent(viewModel = viewModel, activity = this)
        }
    }
}
