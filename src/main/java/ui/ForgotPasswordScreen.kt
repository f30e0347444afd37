/*
 * Resets a password from a phone, an SMS code and a new password typed twice. The phone field
 * starts from the logged-in user's number, and the area code and resend countdown come from the
 * view model. Submit runs four checks in order before resetPassword; the callback given to
 * resetPassword toasts and finishes the activity.
 */
package ui

import account.AccountPage
import account.PasswordField
import account.PhoneField
import account.SmsCodeField
import account.SubmitButton
import account.isValidPassword
import account.isValidPhone
import account.observeValue
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import app.core.StringRes
import com.norbelia.total.viewmodel.AGUserViewModel
import com.norbelia.total.viewmodel.ForgotPasswordViewModel
import toast.ToastUtil

/**
 * Forgot password: the account's phone (filled in for a logged-in user) proves itself with its SMS
 * code, then the new password is set.
 */
@Composable
fun ForgotPasswordScreen(
    viewModel: ForgotPasswordViewModel,
    userViewModel: AGUserViewModel,
    activity: FragmentActivity,
) {
    val user by userViewModel.userLiveData.observeValue()
    var phone by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    val areaCode = viewModel.areaCode.value
    // Keyed on the number, so the effect runs on first composition and again whenever the user's
    // number changes, for example when user data arrives after the screen has opened.
    LaunchedEffect(user?.phone_number) {
        // Fills only an empty field, so a number already typed or filled in is never overwritten;
        // a null number leaves the field empty.
        if (phone.isEmpty()) phone = user?.phone_number.orEmpty()
    }
    AccountPage(stringResource(StringRes.forgot_password), onBack = { activity.finish() }) {
        PhoneField(
            areaCode = areaCode,
            onAreaClick = { viewModel.checkoutAreaCode(activity) },
            phone = phone,
            onPhoneChange = { phone = it },
            label = { Text(stringResource(StringRes.phone_number)) },
        )
        // The code is sent to whatever is in the phone field, without the submit checks.
        SmsCodeField(
            code = code,
            onCodeChange = { code = it },
            secondsLeft = viewModel.secondsLeft.intValue,
            onSend = { viewModel.sendCode(activity, phone) },
            label = { Text(stringResource(StringRes.sms_code)) },
        )
        PasswordField(password, { password = it }, stringResource(StringRes.new_password))
        PasswordField(confirm, { confirm = it }, stringResource(StringRes.confirm_password))
        Text(stringResource(StringRes.password_rule), fontSize = 12.sp)
        SubmitButton(stringResource(StringRes.confirm), onClick = {
            when {
                // The first failure wins: phone, then code presence, then the password rule, then
                // the match. Each has its own toast, and a failure sends no request.
                !isValidPhone(phone, areaCode) -> ToastUtil.show(StringRes.phone_invalid)
                code.isEmpty() -> ToastUtil.show(StringRes.code_empty)
                !isValidPassword(password) -> ToastUtil.show(StringRes.password_rule)
                password != confirm -> ToastUtil.show(StringRes.password_mismatch)
                else -> viewModel.resetPassword(phone, code, password) {
                    ToastUtil.show(StringRes.password_reset)
                    activity.finish()
                }
            }
        })
    }
}
