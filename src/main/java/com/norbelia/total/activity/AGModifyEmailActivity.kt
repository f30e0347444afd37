/*
 * Hosts the email-change screen by passing two view models to AGModifyEmailContent, one for the
 * email form and one for user data. Back navigation simply finishes the activity.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.remember
import com.norbelia.total.viewmodel.AGModifyEmailViewModel
import com.norbelia.total.viewmodel.AGUserViewModel
import dagger.hilt.android.AndroidEntryPoint
import screens.AGModifyEmailContent

@AndroidEntryPoint(ComponentActivity::class)
class AGModifyEmailActivity : Hilt_AGModifyEmailActivity() {

    /**
     * viewModels() scopes both models to this activity, so they survive configuration changes and
     * are cleared when it finishes.
     */
    private val emailViewModel by viewModels<AGModifyEmailViewModel>()
    private val userViewModel by viewModels<AGUserViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AGModifyEmailContent(
                viewModel = emailViewModel,
                userViewModel = userViewModel,
                onBack = remember(this@AGModifyEmailActivity) { { finish() } },
            )
        }
    }
}
