/*
 * Shows the set-password screen in Compose, passing it an activity-scoped AGSetPasswordViewModel
 * and the activity itself.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.viewmodel.AGSetPasswordViewModel
import ui.SetPasswordScreen

class SetPasswordActivity : SetPasswordBaseActivity() {

    /**
     * Created on first access and kept in the activity's ViewModelStore, so it outlives
     * configuration changes such as rotation.
     */
    private val setPasswordViewModel: AGSetPasswordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            SetPasswordScreen(
                viewModel = setPasswordViewModel,
                activity = this)
        }
    }
}
