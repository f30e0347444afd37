/*
 * Draws the account and safety page from the view model's current user, and sends each row to the
 * Activity that changes that field through the private `open` helper. A lifecycle observer tied to
 * the activity reloads the user on every resume, so a change made in one of those activities shows
 * when the user comes back. A missing phone or e-mail falls back to "not bound" text, and
 * `has_password` decides whether the password row offers change or set.
 */
package account

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.core.StringRes
import com.norbelia.total.activity.AGModifyEmailActivity
import com.norbelia.total.activity.AGModifyPhoneActivity
import com.norbelia.total.activity.ChangePasswordActivity
import com.norbelia.total.activity.ForgotPasswordActivity
import com.norbelia.total.activity.SetPasswordActivity
import com.norbelia.total.viewmodel.AccountAndSafeViewModel

/**
 * Account & safety: the phone, the e-mail and the password, each opening the screen that changes
 * it, and "forgot password". The user is read again each time the page comes back to the front.
 */
@Composable
fun AccountAndSafeScreen(viewModel: AccountAndSafeViewModel, activity: ComponentActivity) {
    // Keyed on `activity`, so a new activity gets a fresh observer; `onDispose` unregisters it so
    // `refresh` stops once the page leaves composition. Adding an observer to an already resumed
    // lifecycle delivers `ON_RESUME` to it at once, so the first composition also refreshes.
    DisposableEffect(activity) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.refresh()
        }
        activity.lifecycle.addObserver(observer)
        onDispose { activity.lifecycle.removeObserver(observer) }
    }
    // `user` may be null before the first load; each row below handles null.
    val user = viewModel.userInfo.value
    AccountPage(stringResource(StringRes.account_and_safe), onBack = { activity.finish() }) {
        AccountItem(
            stringResource(StringRes.phone_number),
            maskPhone(user?.phone_number).ifEmpty { stringResource(StringRes.not_bound) },
            onClick = { open(activity, AGModifyPhoneActivity::class.java) }
        )
        AccountItem(
            stringResource(StringRes.email),
            user?.email.orEmpty().ifEmpty { stringResource(StringRes.not_bound) },
            onClick = { open(activity, AGModifyEmailActivity::class.java) }
        )
        // Both null and false for `has_password` take the set-password branch.
        if (user?.has_password == true) {
            AccountItem(stringResource(StringRes.change_password), "", onClick = {
                open(activity, ChangePasswordActivity::class.java)
            })
        } else {
            AccountItem(stringResource(StringRes.set_password), stringResource(StringRes.not_set), onClick = {
                open(activity, SetPasswordActivity::class.java)
            })
        }
        AccountItem(stringResource(StringRes.forgot_password), "", onClick = {
            open(activity, ForgotPasswordActivity::class.java)
        })
    }
}

/**
 * A plain explicit `Intent` with no extras, so the opened screens get nothing from here.
 */
private fun open(activity: Activity, screen: Class<out Activity>) {
    activity.startActivity(Intent(activity, screen))
}
