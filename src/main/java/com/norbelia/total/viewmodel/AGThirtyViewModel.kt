package com.norbelia.total.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.ThirdParty
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.repository.AGUserRepository
import com.norbelia.total.utils.BottomDialogUtils
import com.norbelia.total.utils.LoginFlowBuilder
import com.norbelia.total.utils.UmVerifyLogin
import com.norbelia.total.utils.UserSession
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import toast.ToastUtil
import javax.inject.Inject

/**
 * Third-party logins: one-key (U-Verify), QQ and WeChat, each sent to the server, which answers a
 * token or asks for the account to be bound to a phone first. Every login ends in [completeLogin].
 */
@HiltViewModel
class AGThirtyViewModel @Inject constructor(
    private val mRepository: AGUserRepository
) : BaseNetViewModel() {

    private val supportOneKeyLogin = mutableStateOf(UmVerifyLogin.isAvailable())
    private var oneKeyLogin: UmVerifyLogin? = null

    /**
     * True when the one-key login service is configured for this app.
     */
    fun isSupportOneKeyLogin(): State<Boolean> = supportOneKeyLogin

    /**
     * Opens the carrier's one-key page and hands its token to [onToken]. A failure or a cancel only
     * ends the loading (UmVerifyLogin shows the reason).
     */
    fun showOneKeyLogin(activity: AGBaseActivity, onToken: (String) -> Unit) {
        val verify = prepareOneKeyLogin(activity)
        verify.loginWithCallbacks(
            activity,
            onSuccess = { onToken(it.token) },
            onFailure = { activity.dismissLoading() },
            onCancel = { activity.dismissLoading() },
        )
    }

    /**
     * Builds the one-key engine once per screen, so that its prefetch has settled when the user
     * taps; released with the activity.
     */
    fun prepareOneKeyLogin(activity: AGBaseActivity): UmVerifyLogin = oneKeyLogin
        ?: UmVerifyLogin.builder(activity).build().also { verify ->
            oneKeyLogin = verify
            activity.lifecycle.addObserver(verify)
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) oneKeyLogin = null
            })
        }

    /**
     * Logs in on the server with a third-party credential, then gets the user info. An account not
     * bound to a phone yet opens the bind sheet first.
     */
    fun loginOrGetInfo(
        activity: FragmentActivity,
        type: String,
        token: String? = null,
        qqUnionId: String? = null,
        qqAccessToken: String? = null,
        qqAppId: String? = null,
        onSuccess: () -> Unit,
    ) {
        val body = HashMap<String, String>()
        body["type"] = type
        token?.let { body["token"] = it }
        qqUnionId?.let { body["qq_union_id"] = it }
        qqAccessToken?.let { body["qq_access_token"] = it }
        qqAppId?.let { body["qq_app_id"] = it }
        launchNetRequest(
            requestBlock = { mRepository.loginThird(body) },
            successBlock = {
                val data = it.data
                val thirdParty = data.third_party
                if (data.need_bind && thirdParty != null) {
                    (activity as? AGBaseActivity)?.dismissLoading()
                    BottomDialogUtils.showBindDialog(activity, thirdParty) { onSuccess() }
                } else {
                    TokenManager.setToken(data.token)
                    completeLogin { onSuccess() }
                }
            },
            errBlock = { code, msg ->
                (activity as? AGBaseActivity)?.dismissLoading()
                // A login that ended without a user is posted (WXEntryActivity closes on it).
                _netErText.value = msg
                showError(code, msg)
            }
        )
    }

    /**
     * Binds [thirdParty] to the phone that [code] proves, logs in as that user and passes the user
     * info on.
     */
    fun bind(
        thirdParty: ThirdParty,
        phone: String,
        code: String,
        areaCode: String,
        onSuccess: (AGV2UserInfo?) -> Unit,
    ) {
        launchNetRequest(
            requestBlock = { mRepository.bind(thirdParty, phone, code, areaCode) },
            successBlock = {
                TokenManager.setToken(it.data.token)
                completeLogin { info -> onSuccess(info) }
            },
            errBlock = { errCode, msg -> showError(errCode, msg) }
        )
    }

    /**
     * After a token is stored: fetches and stores the user info, tells the waiting login flow, then
     * calls [onDone].
     */
    fun completeLogin(onDone: (AGV2UserInfo) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.userInfo() },
            successBlock = {
                UserSession.saveUserInfo(it.data)
                LoginFlowBuilder.notifySuccess(it.data)
                onDone(it.data)
            },
            errBlock = { code, msg ->
                _netErText.value = msg
                showError(code, msg)
            }
        )
    }

    /**
     * 40000 messages are already shown by launchNetRequest.
     */
    private fun showError(code: Int, msg: String) {
        if (code != 40000) ToastUtil.show(msg)
    }
}
