/*
 * Shows the phone login sheet and, when the option is enabled, a WeChat login button; both need
 * the agreement checkbox to be ticked. The phone path takes input and the SMS countdown from the
 * shared PhoneAndSmsCodeFields. It then calls AGLoginViewModel.login, then
 * AGThirtyViewModel.completeLogin, and only after that dismisses the sheet and calls
 * onLoginSuccess. Both view models are scoped to the host activity, so other activityViewModels
 * users in that activity share the same instances.
 */
package zenlarix

import android.os.Bundle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.activityViewModels
import account.PhoneField
import account.SmsCodeField
import account.isValidPhone
import app.bottomsheet.AGComposeBottomRightCloseSheetDialog
import app.core.StringRes
import app.core.R
import app.login.LoginOptionButton
import app.theme.WeChatButtonColor
import com.norbelia.total.utils.DeviceUtils
import com.norbelia.total.utils.WeChatLoginUtils
import com.norbelia.total.viewmodel.AGLoginViewModel
import com.norbelia.total.viewmodel.AGThirtyViewModel
import kotlinx.coroutines.Job
import toast.ToastUtil
import unnamed.AgreementCheckbox

/**
 * The login sheet: phone with area code and its SMS code, and WeChat where the server enables it.
 * A phone login stores the token, completes the login (user info, waiting flow) and then calls
 * [onLoginSuccess]. Uses the host activity's (Hilt) view models.
 */
class AGLoginBottomSheetDialog(
    private val onLoginSuccess: () -> Unit
) : AGComposeBottomRightCloseSheetDialog() {

    /**
     * The fragment system instantiates the sheet with no arguments, so this form exists for it;
     * the callback it supplies does nothing.
     */
    constructor() : this({})

    private val loginViewModel: AGLoginViewModel by activityViewModels()
    private val thirtyViewModel: AGThirtyViewModel by activityViewModels()

    /**
     * The getter returns a fresh lambda on each read. The base sheet renders it with a ColumnScope
     * receiver, so the Texts, Button and Row below stack vertically.
     */
    override val closeContent: @Composable ColumnScope.() -> Unit
        get() = { SheetBody() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system without its callback: there is nobody to report to, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        // initCountry still runs on a rebuilt sheet that has just asked to be dismissed.
        loginViewModel.initCountry(requireContext())
    }

    @Composable
    private fun SheetBody() {
        val context = LocalContext.current
        var phone by remember { mutableStateOf("") }
        var code by remember { mutableStateOf("") }
        // agreed is kept as a MutableState object rather than a delegated var because the whole
        // state is handed to AgreementCheckbox, while the click handlers read agreed.value.
        val agreed = remember { mutableStateOf(false) }
        // The area code is read once per composition and passed to the fields, the validity checks
        // and the login call, so they all use the same value.
        val areaCode = loginViewModel.areaCode.value

        Text(stringResource(StringRes.phone_login_title), fontSize = 20.sp, fontWeight = FontWeight.Bold)
        PhoneAndSmsCodeFields(
            loginViewModel, areaCode, { loginViewModel.checkoutAreaCode(requireActivity()) },
            phone, { phone = it }, code, { code = it },
            LoginSheetSingletons.phoneLabel, LoginSheetSingletons.phonePlaceholder,
            LoginSheetSingletons.codeLabel, LoginSheetSingletons.codePlaceholder,
        )
        Button(
            onClick = {
                when {
                    // The checks run in order and stop at the first failure: with a bad phone and
                    // an empty code, only phone_invalid is shown. login is called only once phone,
                    // code and agreement all pass.
                    !isValidPhone(phone, areaCode) -> ToastUtil.show(StringRes.phone_invalid)
                    code.isEmpty() -> ToastUtil.show(StringRes.code_empty)
                    !agreed.value -> ToastUtil.show(StringRes.agreement_required)
                    else -> loginViewModel.login(
                        phone, code, areaCode,
                        onSuccess = {
                            thirtyViewModel.completeLogin {
                                // The sheet is dismissed only after completeLogin calls back.
                                // dismissAllowingStateLoss works even if the activity's state was
                                // already saved, and onLoginSuccess runs after the dismissal call.
                                dismissAllowingStateLoss()
                                onLoginSuccess()
                            }
                        },
                        // 40000 answers (a wrong code) are already shown by launchNetRequest.
                        onFailure = { errCode, msg -> if (errCode != 40000) ToastUtil.show(msg) },
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(24.dp),
            content = LoginSheetSingletons.submitText,
        )
        // The WeChat option is left out entirely when isWeChatLoginSupported is false. It needs
        // the agreement but no phone or code.
        if (WeChatLoginUtils.isWeChatLoginSupported()) {
            Text(stringResource(StringRes.other_login_ways), fontSize = 13.sp)
            LoginOptionButton(stringResource(StringRes.wechat_login), R.drawable.ic_wechat, WeChatButtonColor) {
                if (agreed.value) {
                    // context is the LocalContext captured when SheetBody composed.
                    loginViewModel.loginWechat(context)
                } else {
                    ToastUtil.show(StringRes.agreement_required)
                }
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
            AgreementCheckbox(agreed, false)
        }
    }
}

/**
 * The phone with its area code and the SMS code of the login and bind sheets: the send button asks
 * [loginViewModel] for a code for a valid phone and counts down until another may be asked for.
 */
@Composable
internal fun PhoneAndSmsCodeFields(
    loginViewModel: AGLoginViewModel,
    areaCode: String,
    onAreaClick: () -> Unit,
    phone: String,
    onPhoneChange: (String) -> Unit,
    code: String,
    onCodeChange: (String) -> Unit,
    phoneLabel: @Composable () -> Unit,
    phonePlaceholder: @Composable () -> Unit,
    codeLabel: @Composable () -> Unit,
    codePlaceholder: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // secondsLeft starts at 0 and is passed to SmsCodeField on each composition. Each countdown
    // tick writes a new value, which recomposes the field.
    var secondsLeft by remember { mutableStateOf(0) }
    var countDown by remember { mutableStateOf<Job?>(null) }
    // Because the key is Unit, the effect is set up once. Its onDispose cancels the running
    // countdown when these fields leave the composition, so no tick writes to state that is gone.
    DisposableEffect(Unit) { onDispose { countDown?.cancel() } }

    PhoneField(areaCode, onAreaClick, phone, onPhoneChange, phoneLabel, phonePlaceholder)
    SmsCodeField(
        code = code,
        onCodeChange = onCodeChange,
        secondsLeft = secondsLeft,
        onSend = {
            if (!isValidPhone(phone, areaCode)) {
                // An invalid phone stops here with a toast and sends no request.
                ToastUtil.show(StringRes.phone_invalid)
            } else {
                // Besides phone and area code, the request carries the app's package name and the
                // device id. The trailing block runs when getSms calls back, and only then does
                // the countdown start.
                loginViewModel.getSms(
                    phone, context.packageName, DeviceUtils.getDeviceId(context), areaCode
                ) {
                    ToastUtil.show(StringRes.sms_sent)
                    // The returned Job is kept so the dispose effect can cancel it. Counting
                    // starts from 60, and each tick hands the remaining value to secondsLeft.
                    countDown = loginViewModel.countDownCoroutines(60, onTick = { secondsLeft = it })
                }
            }
        },
        label = codeLabel,
        placeholder = codePlaceholder,
    )
}
