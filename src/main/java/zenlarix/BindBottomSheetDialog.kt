/*
 * Shows a sheet that binds the third-party account passed in to a phone number. It reuses
 * PhoneAndSmsCodeFields for the phone, area code and SMS countdown, then checks the phone and
 * code. Account, phone, code and area code then go to AGThirtyViewModel.bind. When bind calls
 * back, the sheet dismisses itself and passes the user info on to onBindSuccess.
 */
package zenlarix

import android.os.Bundle
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.activityViewModels
import account.isValidPhone
import app.bottomsheet.AGComposeBottomRightCloseSheetDialog
import app.core.StringRes
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.ThirdParty
import com.norbelia.total.viewmodel.AGLoginViewModel
import com.norbelia.total.viewmodel.AGThirtyViewModel
import toast.ToastUtil

/**
 * Binds a third-party account the server does not know yet to a phone (proved by its SMS code),
 * which logs the user in; [onBindSuccess] then gets the user info.
 */
class BindBottomSheetDialog(
    private val wXUserInfo: ThirdParty,
    private val onBindSuccess: (AGV2UserInfo?) -> Unit
) : AGComposeBottomRightCloseSheetDialog() {

    /**
     * The no-argument form, used by the fragment system, builds an empty ThirdParty and a callback
     * that ignores its result. onCreate closes such a rebuilt sheet before that empty account
     * could be bound.
     */
    constructor() : this(ThirdParty(), {})

    private val loginViewModel: AGLoginViewModel by activityViewModels()
    /**
     * Both view models come from the host activity, so the area code and the bind request use the
     * instances the activity and its other fragments see.
     */
    private val thirtyViewModel: AGThirtyViewModel by activityViewModels()

    override val closeContent: @Composable ColumnScope.() -> Unit
        get() = { SheetBody() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system without the account to bind: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        // initCountry still runs on a rebuilt sheet that has just asked to be dismissed.
        loginViewModel.initCountry(requireContext())
    }

    @Composable
    private fun SheetBody() {
        var phone by remember { mutableStateOf("") }
        var code by remember { mutableStateOf("") }
        // The area code is read once per composition and given to the fields, the check and the
        // bind call alike.
        val areaCode = loginViewModel.areaCode.value

        Text(stringResource(StringRes.bind_phone_title), fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(stringResource(StringRes.bind_phone_desc), fontSize = 13.sp)
        PhoneAndSmsCodeFields(
            loginViewModel, areaCode, { loginViewModel.checkoutAreaCode(requireActivity()) },
            phone, { phone = it }, code, { code = it },
            BindBottomSheetSingletons.phoneLabel, BindBottomSheetSingletons.phonePlaceholder,
            BindBottomSheetSingletons.codeLabel, BindBottomSheetSingletons.codePlaceholder,
        )
        Button(
            onClick = {
                when {
                    // Unlike the login sheet, there is no agreement check here: a valid phone and
                    // a non-empty code are enough to call bind. A bad phone is reported before an
                    // empty code.
                    !isValidPhone(phone, areaCode) -> ToastUtil.show(StringRes.phone_invalid)
                    code.isEmpty() -> ToastUtil.show(StringRes.code_empty)
                    else -> thirtyViewModel.bind(wXUserInfo, phone, code, areaCode) { userInfo ->
                        dismissAllowingStateLoss()
                        // userInfo is nullable, so onBindSuccess must handle a callback that
                        // carries no user info. It runs after the dismissal call.
                        onBindSuccess(userInfo)
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(24.dp),
            content = BindBottomSheetSingletons.submitText,
        )
    }
}
