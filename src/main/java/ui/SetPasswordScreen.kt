/*
 * Sets a first password from two fields held in local state. Confirm sends the password to
 * setPassword only when it passes isValidPassword and both fields match; the callback given to
 * setPassword toasts and closes the activity.
 */
package ui

import account.AccountPage
import account.PasswordField
import account.SubmitButton
import account.isValidPassword
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.core.StringRes
import com.norbelia.total.viewmodel.AGSetPasswordViewModel
import toast.ToastUtil

/**
 * Set a first password: the new one twice.
 */
@Composable
fun SetPasswordScreen(viewModel: AGSetPasswordViewModel, activity: ComponentActivity) {
    // The fields are remembered, not saved, so both reset if the activity is recreated.
    var password by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    AccountPage(stringResource(StringRes.set_password), onBack = { activity.finish() }) {
        PasswordField(password, { password = it }, stringResource(StringRes.new_password))
        PasswordField(confirm, { confirm = it }, stringResource(StringRes.confirm_password))
        Text(stringResource(StringRes.password_rule), fontSize = 12.sp)
        SubmitButton(stringResource(StringRes.confirm), onClick = {
            when {
                // The rule is checked before the match, so two equal but rule-breaking entries
                // show the rule text, not the mismatch text.
                !isValidPassword(password) -> ToastUtil.show(StringRes.password_rule)
                password != confirm -> ToastUtil.show(StringRes.password_mismatch)
                else -> viewModel.setPassword(password) {
                    ToastUtil.show(StringRes.password_set)
                    activity.finish()
                }
            }
        })
    }
}
