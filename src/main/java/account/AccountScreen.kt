/*
 * Draws the about and settings hub as one scrolling column. The current user comes from
 * `userLiveData` through `observeValue`, and whether it is null decides the card's tap target, the
 * card's text, the VIP line and the sign-out button. Each settings row hands the activity to a
 * helper object, except "more apps", which calls the caller's callback. The screen must be hosted
 * where `LocalContext` is a `FragmentActivity`, because the helpers receive it as one.
 */
package account

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import app.core.ImageOptions
import app.core.StringRes
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.utils.AgreementUtils
import com.norbelia.total.utils.AppInfoHelper
import com.norbelia.total.utils.IntentNavigator
import com.norbelia.total.utils.LoginHelper
import com.norbelia.total.viewmodel.AGUserViewModel

/**
 * The about and settings hub: the app's name, version and description, the user card (the
 * personal information page, or the login when nobody is logged in), the settings entries, and
 * sign out for a logged-in user.
 */
@Composable
fun AccountScreen(adminParams: AdminParams, userViewModel: AGUserViewModel, onMarketClick: () -> Unit) {
    // The cast throws `ClassCastException` when the composition's context is not a
    // `FragmentActivity` itself, for example a wrapped context.
    val activity = LocalContext.current as FragmentActivity
    // Reading `.value` inside composition still subscribes to the state, so the card and button
    // follow login and logout.
    val user = userViewModel.userLiveData.observeValue().value
    Column(Modifier.verticalScroll(rememberScrollState())) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(painterResource(ImageOptions.app_icon), contentDescription = null, Modifier.size(64.dp))
            Text(AppInfoHelper.getAppName(activity), style = MaterialTheme.typography.titleLarge)
            // The version name is formatted into the `about_version` string.
            Text(stringResource(StringRes.about_version, AppInfoHelper.getVersionName(activity)))
            // The description line appears only when `app_desc` is non-null; an empty string still
            // adds an empty `Text`.
            adminParams.app_desc?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
        }
        Card(
            Modifier
                .fillMaxWidth()
                .clickable {
                    // The lambda is rebuilt on each recomposition, so it uses the user current at
                    // that time.
                    if (user != null) IntentNavigator.openPersonalInformation(activity)
                    else LoginHelper.login(activity)
                },
        ) {
            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Avatar(user?.avatar)
                Column(Modifier.padding(start = 16.dp)) {
                    Text(
                        if (user == null) stringResource(StringRes.about_login_prompt)
                        else user.nickname ?: maskPhone(user.phone_number),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    if (user != null) {
                        Text(
                            stringResource(if (user.isVip) StringRes.about_vip else StringRes.about_not_vip),
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }
        // An empty value with an `onClick` shows just the label and the arrow.
        AccountItem(stringResource(StringRes.language_title), "", onClick = { IntentNavigator.openLanguage(activity) })
        AccountItem(stringResource(StringRes.theme_title), "", onClick = { IntentNavigator.openTheme(activity) })
        AccountItem(stringResource(StringRes.contact_title), "", onClick = { IntentNavigator.openContact(activity) })
        AccountItem(stringResource(StringRes.share), "", onClick = { IntentNavigator.showShareDialog(activity) })
        AccountItem(stringResource(StringRes.about_more_apps), "", onClick = onMarketClick)
        AccountItem(stringResource(StringRes.privacy_policy), "", onClick = { AgreementUtils.openPrivacyPolicy(activity) })
        AccountItem(stringResource(StringRes.user_agreement), "", onClick = { AgreementUtils.openUserAgreement(activity) })
        if (user != null) {
            // Logout does not close this screen; once `userLiveData` holds null, the card returns
            // to the login prompt and this button goes away.
            OutlinedButton(
                onClick = { userViewModel.logout(activity) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
            ) {
                Text(stringResource(StringRes.about_sign_out))
            }
        }
    }
}
