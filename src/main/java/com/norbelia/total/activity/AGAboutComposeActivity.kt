/*
 * Shows the about/account screen in Compose with a back button and waits for app data before
 * drawing it. It routes the market button to a browser, the store or a rating page according to
 * the distribution channel. Loading starts in onCreate, and EventBus events for login and sign-out
 * make the user view model refresh its user info.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import account.AccountScreen
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.SignOut
import com.norbelia.total.utils.FeatureSwitchHelper
import com.norbelia.total.utils.IntentNavigator
import com.norbelia.total.utils.WebPageOpener
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.AGViewModel
import loading.LoadingIndicator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import scaffold.AGBack
import scaffold.BackButton
import style.UiVersion

class AGAboutComposeActivity : BaseAboutComposeActivity() {
    val appViewModel by viewModels<AGViewModel>()
    val userViewModel by viewModels<AGUserViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appViewModel.loadData()
        setContent {
            AGBack(
                UiVersion.V2,
                navigationIcon = {
                    BackButton(onBack = { finish() })
                },
                content = {
                    val adminParams = appViewModel.appData.value ?: run {
                        // Until appData has a value, only the loading indicator is drawn and the
                        // content lambda returns early.
                        LoadingIndicator()
                        return@AGBack
                    }
                    AccountScreen(
                        adminParams = adminParams,
                        userViewModel = userViewModel,
                        onMarketClick = {
                            if (FeatureSwitchHelper.isWebMarketChannel()) {
                                // The web-market check comes first, so it wins over the store-type
                                // checks. The URL arrives through a callback and is then opened in
                                // a browser.
                                appViewModel.getMarketUrl { url ->
                                    WebPageOpener.openUrlInBrowser(this@AGAboutComposeActivity, url)
                                }
                            } else if (FeatureSwitchHelper.isStoreChannel() || FeatureSwitchHelper.isVendorChannel() || FeatureSwitchHelper.isOemChannel() || FeatureSwitchHelper.isPartnerChannel()) {
                                // Store-type channels open the market; every other channel falls
                                // through to the rating page for com.norbelia.market.
                                IntentNavigator.openMarket(this@AGAboutComposeActivity)
                            } else {
                                IntentNavigator.openRating(this@AGAboutComposeActivity, "com.norbelia.market", appViewModel)
                            }
                        },
                    )
                },
            )
        }
    }

    /**
     * Delivered on the main thread, so the view model is refreshed there; the event's contents are
     * not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: AGV2UserInfo) {
        userViewModel.refreshUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignOut(event: SignOut) {
        // Only the "sign_out" type refreshes; any other type is ignored.
        when (event.type) {
            "sign_out" -> userViewModel.refreshUserInfo()
        }
    }
}
