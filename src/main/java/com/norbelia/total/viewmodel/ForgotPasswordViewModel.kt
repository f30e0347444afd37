/*
 * Resets a forgotten password from a phone number, its SMS code and a new password. The area code,
 * sending the code and the wait before another send all come from SmsCodeViewModel, so sendCode
 * normally runs before resetPassword.
 */
package com.norbelia.total.viewmodel

import com.norbelia.total.repository.AGBottomRepository
import com.norbelia.total.repository.AccountAndSafeRepository
import com.norbelia.total.viewmodel.base.SmsCodeViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Failures go through the base's showError, which skips code 40000.
 */
@HiltViewModel
class ForgotPasswordViewModel @Inject constructor(
    bottomRepository: AGBottomRepository,
    private val mRepository: AccountAndSafeRepository
) : SmsCodeViewModel(bottomRepository) {

    /**
     * Sets a new password for the account of [phone], proved by its SMS code.
     */
    fun resetPassword(phone: String, code: String, password: String, onSuccess: () -> Unit) {
        // The area code is read when the call is made, so a later country pick does not change
        // this request.
        val area = areaCode.value
        launchNetRequest(
            requestBlock = { mRepository.forgotPassword(phone, code, area, password) },
            successBlock = { onSuccess() },
            errBlock = { errCode, msg -> showError(errCode, msg) }
        )
    }
}
