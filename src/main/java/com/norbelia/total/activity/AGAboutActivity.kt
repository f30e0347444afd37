/*
 * Shows an about screen that loads app data, draws an admin card once that data is present, and
 * sends the user toward the app's store page when the card is clicked. onCreate starts the load
 * before composing. The card appears only while appData holds a non-null value. handleMarketClick
 * picks one of three routes from ROM checks: sharing a market URL fetched through a callback,
 * opening a rating flow for a named store package, or opening the market directly.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.remember
import com.norbelia.total.utils.IntentNavigator
import com.norbelia.total.utils.RomUtils
import com.norbelia.total.utils.ShareUtils
import com.norbelia.total.viewmodel.AGViewModel
import scaffold.AGBack
import dagger.hilt.android.AndroidEntryPoint
import pages.AGPageDefaults
import screens.AGAdminCard

@AndroidEntryPoint(ComponentActivity::class)
class AGAboutActivity : Hilt_AGAboutActivity() {
    val viewModel by viewModels<AGViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The load is started before setContent, so the request is already underway when the first
        // composition reads appData.
        viewModel.loadData()
        setContent {
            AGBack(
                pageConfig = AGPageDefaults,
                content = {
                    val appData = viewModel.appData.value
                    if (appData != null) {
                        // Keying remember on the activity keeps the same click lambda across
                        // recompositions instead of building a new one each time.
                        AGAdminCard(
                            data = appData,
                            onClick = remember(this@AGAboutActivity) {
                                { handleMarketClick(this@AGAboutActivity) }
                            },
                        )
                    }
                },
            )
        }
    }

    // Chooses how the app's store page is reached on the current device.
    private fun handleMarketClick(activity: AGAboutActivity) {
        // Branches are checked in order: market support wins first, devices matching none of the
        // four ROM checks get the rating flow, and the rest open the market.
        if (RomUtils.isMarketSupported()) {
            // Sharing happens only when getMarketUrl invokes its callback with a URL.
            activity.viewModel.getMarketUrl { url ->
                shareAppUrl(activity, url)
            }
        } else if (!RomUtils.isHuawei() && !RomUtils.isXiaomi() && !RomUtils.isOppo() && !RomUtils.isVivo()) {
            IntentNavigator.openRating(activity, "com.norbelia.market", activity.viewModel)
        } else {
            IntentNavigator.openMarket(activity)
        }
    }

    private fun shareAppUrl(activity: AGAboutActivity, url: String) {
        ShareUtils.shareText(activity, url)
    }
}
