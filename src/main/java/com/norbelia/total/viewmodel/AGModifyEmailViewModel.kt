/*
 * Changes the account's e-mail through the account repository. onSuccess runs only when the server
 * accepts the change; other failures show the server's message unless the code is 40000.
 */
package com.norbelia.total.viewmodel

import com.norbelia.total.repository.AccountAndSafeRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import toast.ToastUtil
import javax.inject.Inject

@HiltViewModel
class AGModifyEmailViewModel @Inject constructor(
    private val mRepository: AccountAndSafeRepository
) : BaseNetViewModel() {

    /**
     * Sets the account's e-mail. 40000 refusals are already shown by
     * launchNetRequest.
     */
    fun changeEmail(email: String, onSuccess: () -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.changeEmail(email) },
            successBlock = { onSuccess() },
            errBlock = { code, msg -> showError(code, msg) }
        )
    }

    private fun showError(code: Int, msg: String) {
        // There is no failure callback, so the screen stays as it is on failure.
        if (code != 40000) ToastUtil.show(msg)
    }
}
