/*
 * Shared base for screens that prove a phone number by SMS. It holds the area code that the
 * country picker sets and that sendCode validates against. It also runs a countdown that starts
 * only after a code is sent.
 */
package com.norbelia.total.viewmodel.base

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import account.isValidPhone
import app.core.StringRes
import com.norbelia.total.country.Country
import com.norbelia.total.repository.AGBottomRepository
import com.norbelia.total.utils.DeviceUtils
import db.CountryPicker
import db.OnPickListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import toast.ToastUtil

/**
 * For screens that prove a phone with an SMS code: the area code (picked from the country list),
 * sending the code, and the 60 s wait before another one can be asked for.
 */
abstract class SmsCodeViewModel(
    private val bottomRepository: AGBottomRepository
) : BaseNetViewModel() {

    /**
     * Digits only, with no plus sign. It stays 86 until a country with a non-zero code is picked.
     */
    val areaCode = mutableStateOf("86")
    /**
     * 0 means a new code may be asked for. While counting, it goes from 60 down to 1.
     */
    val secondsLeft = mutableIntStateOf(0)
    /**
     * Kept so that a new countdown can cancel the one still running.
     */
    private var countDown: Job? = null

    fun checkoutAreaCode(activity: FragmentActivity) {
        CountryPicker.newInstance(object : OnPickListener {
            override fun onPick(country: Country) {
                // A country whose code is 0 leaves the area code as it was.
                if (country.code != 0) areaCode.value = country.code.toString()
            }
        }).show(activity.supportFragmentManager, "country")
    }

    fun sendCode(context: Context, phone: String) {
        val area = areaCode.value
        // The phone is checked against the area code in effect now; an invalid pair sends nothing.
        if (!isValidPhone(phone, area)) {
            ToastUtil.show(StringRes.phone_invalid)
            return
        }
        val packageName = context.packageName
        val deviceId = DeviceUtils.getDeviceId(context)
        // The countdown starts only on success, so a failed send can be retried at once.
        launchNetRequest(
            requestBlock = { bottomRepository.getSms(phone, packageName, deviceId, area) },
            successBlock = {
                ToastUtil.show(StringRes.sms_sent)
                startCountDown()
            },
            errBlock = { code, msg -> showError(code, msg) }
        )
    }

    private fun startCountDown() {
        // Without the cancel, two loops would write secondsLeft in turns after a second successful
        // send.
        countDown?.cancel()
        countDown = viewModelScope.launch {
            // Shows 60, 59, … 1, each for about a second, then 0 after about 60 s. The job is in
            // viewModelScope, so it stops when the model is cleared.
            for (i in 60 downTo 1) {
                secondsLeft.intValue = i
                delay(1000)
            }
            secondsLeft.intValue = 0
        }
    }

    /**
     * 40000 messages are already shown by launchNetRequest.
     */
    protected fun showError(code: Int, msg: String) {
        // Every code other than 40000 toasts the server's message.
        if (code != 40000) ToastUtil.show(msg)
    }
}
