/*
 * Changes the account's phone number. It builds on SmsCodeViewModel, reading that base's areaCode
 * and reporting errors through its showError.
 */
package com.norbelia.total.viewmodel

import com.norbelia.total.repository.AGBottomRepository
import com.norbelia.total.repository.AccountAndSafeRepository
import com.norbelia.total.viewmodel.base.SmsCodeViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AGModifyPhoneViewModel @Inject constructor(
    bottomRepository: AGBottomRepository,
    private val mRepository: AccountAndSafeRepository
) : SmsCodeViewModel(bottomRepository) {

    /**
     * Moves the account to [phone], proved by that phone's SMS code.
     */
    fun changePhone(phone: String, code: String, onSuccess: () -> Unit) {
        // The area code is captured before the request starts, so changing it while the request
        // runs does not alter what is sent.
        val area = areaCode.value
        launchNetRequest(
            requestBlock = { mRepository.changePhone(phone, code, area) },
            successBlock = { onSuccess() },
            errBlock = { errCode, msg -> showError(errCode, msg) }
        )
    }
}
