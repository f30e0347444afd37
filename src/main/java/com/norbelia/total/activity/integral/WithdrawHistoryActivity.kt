/*
 * Hosts the withdrawal history in Compose, passing the activity and its own activity-scoped
 * AGWithdrawViewModel to WithdrawHistoryContent.
 */
package com.norbelia.total.activity.integral

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import account.WithdrawHistoryContent
import com.norbelia.total.utils.EdgeToEdgeHelper
import com.norbelia.total.viewmodel.AGWithdrawViewModel

/**
 * The history of the user's withdrawals, paged by WithdrawListSource. WithdrawContent opens it.
 */
class WithdrawHistoryActivity : WithdrawHistoryActivityBase() {

    private val viewModel: AGWithdrawViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is switched on before setContent builds the UI.
        EdgeToEdgeHelper.enable(this)
        setContent {
            WithdrawHistoryContent(activity = this, viewModel = viewModel)
        }
    }
}
