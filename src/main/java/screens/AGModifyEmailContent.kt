/*
 * Shows the user's current e-mail from userViewModel and a field for a new one. Confirm sends the
 * field to changeEmail only when ValidationUtils accepts it, and the callback given to changeEmail
 * toasts and calls onBack.
 */
package screens

import account.AccountPage
import account.SubmitButton
import account.observeValue
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import app.core.StringRes
import com.norbelia.total.utils.ValidationUtils
import com.norbelia.total.viewmodel.AGModifyEmailViewModel
import com.norbelia.total.viewmodel.AGUserViewModel
import toast.ToastUtil

/**
 * Change e-mail: shows the current one and sets the new one.
 */
@Composable
fun AGModifyEmailContent(viewModel: AGModifyEmailViewModel, userViewModel: AGUserViewModel, onBack: () -> Unit) {
    val user by userViewModel.userLiveData.observeValue()
    var email by remember { mutableStateOf("") }
    AccountPage(stringResource(StringRes.modify_email), onBack = onBack) {
        // A null user, or a user whose email is null or empty, shows the not-bound text in place
        // of an address.
        val current = user?.email.orEmpty().ifEmpty { stringResource(StringRes.not_bound) }
        Text(stringResource(StringRes.current_value, current))
        // The value is trimmed on every edit, so a space typed at either end vanishes at once and
        // pasted text loses its outer whitespace; isValidEmail never sees edge spaces.
        OutlinedTextField(
            value = email,
            onValueChange = { email = it.trim() },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(StringRes.new_email)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        )
        SubmitButton(stringResource(StringRes.confirm), onClick = {
            if (!ValidationUtils.isValidEmail(email)) {
                // Invalid input only toasts; the typed value stays in the field for correction and
                // no request is made.
                ToastUtil.show(StringRes.email_invalid)
            } else {
                viewModel.changeEmail(email) {
                    ToastUtil.show(StringRes.email_changed)
                    onBack()
                }
            }
        })
    }
}
