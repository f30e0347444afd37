/*
 * Drives a login screen: it tracks login state in Compose state, lets the user pick a country
 * dialling code, runs a per-second countdown, and sends SMS-code and login requests through the
 * repository. Login state comes from three sources: the UserSession snapshot, a LoginCallback
 * registered with LoginFlowBuilder in init and removed in onCleared, and the result of login().
 * Country data is loaded with initCountry and freed with releaseCountry, so callers should pair
 * those two calls.
 */
package com.norbelia.total.viewmodel

import android.content.Context

import androidx.fragment.app.FragmentActivity

import androidx.compose.runtime.mutableStateOf

import androidx.lifecycle.viewModelScope

import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.ListMobileCountry
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.bean.MobileCountry
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.country.Country
import com.norbelia.total.repository.AGBottomRepository
import com.norbelia.total.utils.FileUtils
import com.norbelia.total.utils.GsonUtils
import com.norbelia.total.utils.LoginFlowBuilder
import com.norbelia.total.utils.UserSession
import com.norbelia.total.utils.WeChatLoginUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import db.CountryPicker
import db.OnPickListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

import org.json.JSONException

import java.io.IOException
import java.util.ArrayList

import javax.inject.Inject

@HiltViewModel
class AGLoginViewModel @Inject constructor(
    val mRepository: AGBottomRepository
) :
    BaseNetViewModel() {

    val mIsLogin = mutableStateOf(false)

    /**
     * On success the state is forced to true. On failure it is re-read from UserSession rather
     * than set to false, so an existing session stays logged in.
     */
    private val globalLoginCallback: LoginCallback = object : LoginCallback {
        override fun onSuccess(userInfo: AGV2UserInfo) {
            updateLoginState(true)
        }

        override fun onFailure(status: LoginFailedStatus) {
            updateLoginState(UserSession.isLoggedIn)
        }
    }

    init {
        updateLoginState(UserSession.isLoggedIn)
        // The callback registered here is removed in onCleared, so the registration does not
        // outlive this ViewModel.
        LoginFlowBuilder.addCallback(globalLoginCallback)
    }

    /**
     * Dialling code without a plus sign. It defaults to "86" and is replaced only by a pick in
     * checkoutAreaCode.
     */
    val areaCode = mutableStateOf("86")

    fun checkoutAreaCode(activity: FragmentActivity) {

        CountryPicker.newInstance(
            object : OnPickListener {
                override fun onPick(country: Country) {
                    country.let {
                        // A code of 0 is ignored, which keeps the previous value; picking a
                        // country with code 44 sets "44".
                        if (it.code != 0) {
                            areaCode.value = it.code.toString()
                        }
                    }
                }
            })
            .apply {
                show(activity.supportFragmentManager, "country")
            }
    }

    // Emits total down to 0, one value per second.
    fun countDownCoroutines(
        total: Int,
        onTick: (Int) -> Unit,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null
    ): Job {
        // A total of 3 emits 3, 2, 1, 0, which is four ticks over about four seconds, because the
        // delay also follows the 0. A negative total emits nothing, so only onStart and onFinish
        // run.
        return flow {
            for (i in total downTo 0) {
                emit(i)
                delay(1000)
            }
        }.flowOn(Dispatchers.IO)
            .onStart { onStart?.invoke() }
            .onCompletion { onFinish?.invoke() }
            .onEach {
                onTick.invoke(it)
            }.launchIn(viewModelScope)
    }

    @Throws(IOException::class)
    fun getMobileCountryList(context: Context): ArrayList<MobileCountry> {
        val str = FileUtils.readText(context, "local_country_00.json")
        // A missing or empty file gives an empty list instead of a parse attempt.
        if (str.isNullOrEmpty()) return arrayListOf()
        val gson = GsonUtils.getGson()
        val fromJson = gson.fromJson(str, ListMobileCountry::class.java)
        return fromJson.list
    }

    fun getSms(
        phone: String,
        packageName: String,
        deviceUniqueId: String,
        areaCode: String,
        onSuccess: () -> Unit
    ) {
        // onSuccess is invoked only when the request succeeds; there is no errBlock here.
        launchNetRequest(
            requestBlock = { mRepository.getSms(phone, packageName, deviceUniqueId, areaCode) },
            successBlock = { onSuccess.invoke() },
        )
    }

    fun initCountry(context: Context) {
        // Only IOException and JSONException are caught and printed; any other exception
        // propagates to the caller.
        try {
            Country.load(context)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun login(
        phone: String,
        code: String,
        areaCode: String,
        onSuccess: () -> Unit,
        onFailure: ((Int, String) -> Unit)? = null,
    ) {
        launchNetRequest(
            requestBlock = { mRepository.login(phone, code, areaCode) },
            successBlock = {
                TokenManager.setToken(it.data.token)
                updateLoginState(true)
                onSuccess.invoke()
            },
            errBlock = { code, msg ->
                if (onFailure != null) {
                    onFailure.invoke(code, msg)
                } else {
                    onNetRequestErr(code, msg)
                }
            }
        )
    }

    fun loginWechat(context: Context) {
        WeChatLoginUtils.sendWeChatAuth(context)
    }

    override fun onCleared() {
        super.onCleared()
        LoginFlowBuilder.removeCallback(globalLoginCallback)
    }

    fun refreshLoginState() {
        updateLoginState(UserSession.isLoggedIn)
    }


    fun releaseCountry() {
        Country.release()
    }

    fun updateLoginState(loggedIn: Boolean) {
        mIsLogin.value = loggedIn
    }
}
