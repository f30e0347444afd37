/*
 * Shows the account-and-security screen in Compose, handing it this activity and an
 * activity-scoped view model that is created lazily and survives configuration changes.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import account.AccountAndSafeScreen
import com.norbelia.total.viewmodel.AccountAndSafeViewModel

class AGAccountAndSafeActivity : BaseAccountAndSafeActivity() {
    val accountViewModel by viewModels<AccountAndSafeViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AccountAndSafeScreen(accountViewModel, this)
        }
    }
}
