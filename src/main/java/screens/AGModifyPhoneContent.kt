/*
 * Collects a new phone number with its area code and an SMS code, and shows the current number
 * masked. The area code and countdown come from the view model; the phone and code live in local
 * state. Submit checks the phone against the area code, then that a code was typed, and only then
 * calls changePhone, whose callback toasts and calls onBack.
 */
package screens

import account.AccountPage
import account.PhoneField
import account.SmsCodeField
import account.SubmitButton
import account.isValidPhone
import account.maskPhone
import account.observeValue
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import app.core.StringRes
import com.norbelia.total.viewmodel.AGModifyPhoneViewModel
import com.norbelia.total.viewmodel.AGUserViewModel
import toast.ToastUtil

/**
 * Change phone: the new phone proves itself with its SMS code.
 */
@Composable
fun AGModifyPhoneContent(viewModel: AGModifyPhoneViewModel, userViewModel: AGUserViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    val user by userViewModel.userLiveData.observeValue()
    var phone by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    val areaCode = viewModel.areaCode.value
    AccountPage(stringResource(StringRes.modify_phone), onBack = onBack) {
        // maskPhone gets the raw, possibly null number; an empty result shows the not-bound text.
        val current = maskPhone(user?.phone_number).ifEmpty { stringResource(StringRes.not_bound) }
        Text(stringResource(StringRes.current_value, current))
        // The area picker works only when the composition's context is itself a FragmentActivity;
        // otherwise the tap does nothing.
        PhoneField(
            areaCode = areaCode,
            onAreaClick = { (context as? FragmentActivity)?.let { viewModel.checkoutAreaCode(it) } },
            phone = phone,
            onPhoneChange = { phone = it },
            label = { Text(stringResource(StringRes.new_phone)) },
        )
        // The phone goes to sendCode as typed; the isValidPhone check only runs on submit.
        SmsCodeField(
            code = code,
            onCodeChange = { code = it },
            secondsLeft = viewModel.secondsLeft.intValue,
            onSend = { viewModel.sendCode(context, phone) },
            label = { Text(stringResource(StringRes.sms_code)) },
        )
        SubmitButton(stringResource(StringRes.confirm), onClick = {
            when {
                !isValidPhone(phone, areaCode) -> ToastUtil.show(StringRes.phone_invalid)
                // The code is only checked for being non-empty here; its content is left to
                // changePhone.
                code.isEmpty() -> ToastUtil.show(StringRes.code_empty)
                else -> viewModel.changePhone(phone, code) {
                    ToastUtil.show(StringRes.phone_changed)
                    onBack()
                }
            }
        })
    }
}
