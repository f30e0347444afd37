/*
 * Looks up a parcel's tracking record through the repository and keeps no state of its own:
 * onSuccess gets the trace and onFailed gets the server's message.
 */
package com.norbelia.total.viewmodel

import com.norbelia.total.bean.Express
import com.norbelia.total.repository.AGExpressRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** Parcel tracking. */
@HiltViewModel
class AGExpressViewModel @Inject constructor(
    val mRepository: AGExpressRepository
) : BaseNetViewModel() {

    /** The trace of parcel [nu] of courier [com]. */
    fun getExpress(com: String, nu: String, onSuccess: (Express) -> Unit, onFailed: (String) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.getExpress(com, nu) },
            successBlock = { onSuccess(it.data) },
            errBlock = { _, msg -> onFailed(msg) },
        )
    }
}
