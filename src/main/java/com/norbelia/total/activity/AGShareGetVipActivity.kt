/*
 * Shows a Compose screen where the user can copy a share message and then apply for VIP through a
 * feedback form. The share card fills an indexed string template with the app name and a detail
 * URL. It keeps the result in remembered state and rebuilds it when the card is tapped, and the
 * copy button reads that state. The apply button starts a login with the activity's loginCallback.
 * That callback's success handler calls showExchangeDialog, which opens the feedback screen.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.core.StringRes
import scaffold.AGBack
import app.login.VerticalSpacer
import app.share.DetailLinkProvider
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.utils.AppInfoHelper
import com.norbelia.total.utils.ClipboardUtils
import com.norbelia.total.utils.IntentNavigator
import com.norbelia.total.utils.LoginHelper
import com.norbelia.total.utils.NetParamsStore
import com.norbelia.total.utils.StringResources

class AGShareGetVipActivity : BaseShareGetVipActivity() {

    /**
     * Built when the activity is constructed, so one callback instance serves every tap on the
     * apply button. Its onSuccess and onFailure are handed to LoginHelper.login below as function
     * references.
     */
    private val loginCallback: LoginCallback = LoginHelper.createLoginCallback(
        this,
        onSuccess = { userInfo ->
            showExchangeDialog(this, userInfo)
        }
    )

    /**
     * Calls super first so the base share activity is set up before the Compose content is set.
     * The whole screen is one LazyColumn inside the AGBack scaffold, with 16dp spacer items at the
     * top and bottom.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Read once here and used by the share item for its string lookups and by the copy
            // button for the clipboard toast.
            val context = LocalContext.current
            AGBack(
                title = StringRes.share_get_vip_title,
                content = {
                    LazyColumn(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth()
                    ) {
                        item {
                            Spacer(modifier = Modifier.height(16.dp))
                        }

                        item {
                            // App name and detail URL are read again on every recomposition of
                            // this item. The shown message uses only the values current when
                            // remember first ran or when the card was last tapped.
                            val appName = AppInfoHelper.getAppName(context)
                            val detailUrl = DetailLinkProvider.getDetailUrl()
                            // remember has no keys, so the formatted message survives
                            // recomposition and only the card's click handler rebuilds it. The
                            // template is filled with two arguments, app name first and then the
                            // URL.
                            var msg by remember {
                                val msgTemplate = StringResources.getIndexedString(context, "app_share_message_")
                                mutableStateOf(String.format(msgTemplate, appName, detailUrl))
                            }
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Each tap loads the share message template again
                                        msg = String.format(
                                            StringResources.getIndexedString(context, "app_share_message_"),
                                            appName,
                                            detailUrl
                                        )
                                    }
                            ) {
                                Column(modifier = Modifier.padding(16.dp)) {
                                    Text(text = msg, style = MaterialTheme.typography.bodyLarge)
                                    VerticalSpacer(5.dp)
                                    Row(modifier = Modifier.fillMaxWidth()) {
                                        Spacer(modifier = Modifier.weight(1f))
                                        // Copies whatever msg holds at tap time, so a message
                                        // refreshed by tapping the card is the one that gets
                                        // copied.
                                        Button(onClick = { ClipboardUtils.copyAndToast(context, msg) }) {
                                            Text(text = stringResource(StringRes.share_get_vip_copy))
                                        }
                                    }
                                }
                            }
                        }

                        item {
                            // Falls back to 49.0 when there are no net params or when their
                            // permanent_price is null.
                            val netParams = NetParamsStore.getNetParams()
                            val permanentPrice = netParams?.permanent_price ?: 49.0

                            Spacer(modifier = Modifier.height(16.dp))
                            Text(
                                text = stringResource(StringRes.share_get_vip_intro),
                                modifier = Modifier.padding(bottom = 8.dp),
                                style = MaterialTheme.typography.titleMedium
                            )
                            // toInt truncates rather than rounds, so a price of 49.9 shows as 49.
                            // The same integer fills both format arguments.
                            Text(
                                text = String.format(
                                    stringResource(StringRes.share_get_vip_price_format),
                                    permanentPrice.toInt(),
                                    permanentPrice.toInt()
                                ),
                                modifier = Modifier.padding(bottom = 8.dp),
                                style = MaterialTheme.typography.titleMedium
                            )
                            Card(
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Column(modifier = Modifier.padding(16.dp)) {
                                    Text(
                                        text = stringResource(StringRes.share_get_vip_rule_1),
                                        style = MaterialTheme.typography.bodyLarge
                                    )
                                    Text(
                                        text = stringResource(StringRes.share_get_vip_rule_2),
                                        style = MaterialTheme.typography.bodyLarge
                                    )
                                    Text(
                                        text = stringResource(StringRes.share_get_vip_rule_3),
                                        style = MaterialTheme.typography.bodyLarge
                                    )
                                    // Rules 4 and 5 get an 8dp start padding, which indents them
                                    // under the rule before them.
                                    Text(
                                        text = stringResource(StringRes.share_get_vip_rule_4),
                                        modifier = Modifier.padding(start = 8.dp),
                                        style = MaterialTheme.typography.bodyLarge
                                    )
                                    Text(
                                        text = stringResource(StringRes.share_get_vip_rule_5),
                                        modifier = Modifier.padding(start = 8.dp),
                                        style = MaterialTheme.typography.bodyLarge
                                    )
                                    Text(
                                        text = stringResource(StringRes.share_get_vip_rule_6),
                                        style = MaterialTheme.typography.bodyLarge
                                    )
                                    VerticalSpacer(5.dp)
                                    Row(modifier = Modifier.fillMaxWidth()) {
                                        Spacer(modifier = Modifier.weight(1f))
                                        // Each tap starts a new login. On success, the callback
                                        // built at construction opens the feedback form through
                                        // showExchangeDialog.
                                        Button(onClick = {
                                            LoginHelper.login(
                                                this@AGShareGetVipActivity,
                                                loginCallback::onSuccess,
                                                loginCallback::onFailure
                                            )
                                        }) {
                                            Text(text = stringResource(StringRes.share_get_vip_apply))
                                        }
                                    }
                                }
                            }
                        }

                        item {
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                    }
                }
            )
        }
    }

    companion object {

        /**
         * Lives in the companion object and takes the activity as a parameter, so every string is
         * read from that activity. It launches the feedback screen with the share title as both
         * title and description and the feedback string as both content and hint. It also passes a
         * fixed category label and sets isRequireImage to true, so the form asks for an image.
         */
        private fun showExchangeDialog(activity: AGShareGetVipActivity, userInfo: AGV2UserInfo) {
            IntentNavigator.startFeedback(
                context = activity,
                title = activity.getString(StringRes.share_get_vip_title),
                desc = activity.getString(StringRes.share_get_vip_title),
                content= activity.getString(StringRes.share_get_vip_feedback),
                contentHint = activity.getString(StringRes.share_get_vip_feedback),
                category = "集赞兑换VIP",
                isRequireImage = true
            )
        }
    }

}
