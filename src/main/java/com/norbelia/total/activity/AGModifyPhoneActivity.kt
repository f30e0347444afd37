/*
 * Hosts the phone-change screen on a FragmentActivity base by passing a phone-form view model and
 * a user view model to AGModifyPhoneContent. Back navigation finishes the activity.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.remember
import com.norbelia.total.viewmodel.AGModifyPhoneViewModel
import com.norbelia.total.viewmodel.AGUserViewModel
import dagger.hilt.android.AndroidEntryPoint
import screens.AGModifyPhoneContent

@AndroidEntryPoint(FragmentActivity::class)
class AGModifyPhoneActivity : Hilt_AGModifyPhoneActivity() {

    /**
     * Both models are activity-scoped through viewModels(), so they outlive configuration changes
     * but not the activity.
     */
    private val phoneViewModel by viewModels<AGModifyPhoneViewModel>()
    private val userViewModel by viewModels<AGUserViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AGModifyPhoneContent(
                viewModel = phoneViewModel,
                userViewModel = userViewModel,
                onBack = remember(this@AGModifyPhoneActivity) { { finish() } },
            )
        }
    }
}
