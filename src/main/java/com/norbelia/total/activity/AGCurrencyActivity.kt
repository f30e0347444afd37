/*
 * Loads currency data through the activity-scoped view model, then shows CurrencyScreen inside
 * AppTheme with that view model and this activity.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.viewmodel.AGCurrencyViewModel
import currency.CurrencyScreen
import theme.AppTheme

class AGCurrencyActivity : BaseCurrencyActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel by viewModels<AGCurrencyViewModel>()
        // This runs on every onCreate, including recreation, even though the view model instance
        // itself is kept.
        viewModel.getData(this)
        setContent {
            AppTheme {
                CurrencyScreen(
                    viewModel,
                    this,
                )
            }
        }
    }
}
