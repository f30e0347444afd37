/*
 * Holds the three password fields in local Compose state and checks them in order on confirm. Only
 * when every check passes do the old and new passwords go to the view model. The first failed
 * check shows its toast and nothing is sent; the lambda given to changePassword toasts and closes
 * the activity.
 */
package screens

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
import com.norbelia.total.viewmodel.AGChangePasswordViewModel
import toast.ToastUtil

/**
 * Change password: the old one, the new one twice.
 */
@Composable
fun AGChangePasswordContent(viewModel: AGChangePasswordViewModel, activity: ComponentActivity) {
    // The fields use remember, not rememberSaveable, so typed text is lost when the activity is
    // recreated.
    var oldPassword by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    AccountPage(stringResource(StringRes.change_password), onBack = { activity.finish() }) {
        PasswordField(oldPassword, { oldPassword = it }, stringResource(StringRes.old_password))
        PasswordField(password, { password = it }, stringResource(StringRes.new_password))
        PasswordField(confirm, { confirm = it }, stringResource(StringRes.confirm_password))
        Text(stringResource(StringRes.password_rule), fontSize = 12.sp)
        SubmitButton(stringResource(StringRes.confirm), onClick = {
            when {
                // Order decides the message: an empty old password is reported before an invalid
                // new one, which is reported before a mismatch. Confirm is only compared once the
                // new password passes isValidPassword.
                oldPassword.isEmpty() -> ToastUtil.show(StringRes.old_password_empty)
                !isValidPassword(password) -> ToastUtil.show(StringRes.password_rule)
                password != confirm -> ToastUtil.show(StringRes.password_mismatch)
                else -> viewModel.changePassword(oldPassword, password) {
                    ToastUtil.show(StringRes.password_changed)
                    activity.finish()
                }
            }
        })
    }
}
