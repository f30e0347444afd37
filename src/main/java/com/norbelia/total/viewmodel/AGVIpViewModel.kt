/*
 * Wraps a single VIP order creation request. It passes the order fields to the repository
 * unchanged and reports the outcome through callbacks instead of LiveData.
 */
package com.norbelia.total.viewmodel

import com.norbelia.total.bean.CourseSkuCodeDetail
import com.norbelia.total.repository.AGVipRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AGVIpViewModel @Inject constructor(
    val mRepository: AGVipRepository
) : BaseNetViewModel() {

    /**
     * On success, onSuccess receives the response's data, which may be null. On failure, onError
     * receives only the message from launchNetRequest, and the error code is dropped. Both
     * callbacks run wherever launchNetRequest runs its blocks.
     */
    fun createVipOrder(
        appName: String,
        level: String,
        type: String,
        payAppid: String,
        money: Double,
        subject: String,
        method: String,
        onSuccess: (order: CourseSkuCodeDetail?) -> Unit,
        onError: (msg: String) -> Unit,
    ) {

        launchNetRequest(
            requestBlock = {
                mRepository.createVipOrder(
                    appName,
                    level,
                    type,
                    payAppid,
                    money,
                    subject,
                    method
                )
            },
            successBlock = {
                onSuccess.invoke(it.data)
            },
            errBlock = { _, msg ->
                onError.invoke(msg)
            }
        )
    }

}
