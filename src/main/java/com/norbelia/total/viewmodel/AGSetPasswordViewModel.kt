/*
 * Sets a first password for the account through the repository and tells the caller only on
 * success; a failure toasts the server's message unless its code is 40000.
 */
package com.norbelia.total.viewmodel

import com.norbelia.total.repository.AccountAndSafeRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import toast.ToastUtil
import javax.inject.Inject

/**
 * Holds no state of its own, so each call is independent.
 */
@HiltViewModel
class AGSetPasswordViewModel @Inject constructor(
    private val mRepository: AccountAndSafeRepository
) : BaseNetViewModel() {

    /**
     * Sets a first password for a user who has none. 40000 refusals are already shown by
     * launchNetRequest.
     */
    fun setPassword(password: String, onSuccess: () -> Unit) {
        // onSuccess is called only from the success block, so a refused password never reaches the
        // caller.
        launchNetRequest(
            requestBlock = { mRepository.setPassword(password) },
            successBlock = { onSuccess() },
            errBlock = { code, msg -> showError(code, msg) }
        )
    }

    private fun showError(code: Int, msg: String) {
        // Every code other than 40000 toasts the server's message.
        if (code != 40000) ToastUtil.show(msg)
    }
}
