package com.norbelia.total.viewmodel

import com.norbelia.total.bean.IntegralHistory
import com.norbelia.total.bean.SignInfo
import com.norbelia.total.bean.VipExchangeItem
import com.norbelia.total.utils.IntegralStore
import com.norbelia.total.repository.AGIntegralRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Points (integral): the ledger pages, earning points.
 */
@HiltViewModel
class AGIntegralViewModel @Inject constructor(
    val mRepository: AGIntegralRepository
) : BaseNetViewModel() {

    /** The user's points total from the server; it is also kept in IntegralStore. */
    fun getIntegralTotal(onSuccess: (Long) -> Unit, onError: (String) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.integralRank() },
            successBlock = {
                IntegralStore.saveIntegral(it.data.total_fraction)
                onSuccess(it.data.total_fraction)
            },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /** One page of the points ledger, newest first. */
    fun getIntegralHistoryList(
        page: Int,
        onSuccess: (List<IntegralHistory>) -> Unit,
        onError: (String) -> Unit,
    ) {
        launchNetRequest(
            requestBlock = { mRepository.integralHistory(page) },
            successBlock = { onSuccess(it.data.list) },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /** Today's check-in state; the balance in it is kept in IntegralStore. */
    fun getSignInfo(onSuccess: (SignInfo) -> Unit, onError: (String) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.signInfo() },
            successBlock = {
                IntegralStore.saveIntegral(it.data.total_fraction)
                onSuccess(it.data)
            },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /** Checks in for today, which earns the check-in points. */
    fun sign(onSuccess: (SignInfo) -> Unit, onError: (String) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.sign() },
            successBlock = {
                IntegralStore.saveIntegral(it.data.total_fraction)
                onSuccess(it.data)
            },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /** The VIP periods that points can buy. */
    fun getVipExchangeList(onSuccess: (List<VipExchangeItem>) -> Unit, onError: (String) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.vipExchangeList() },
            successBlock = { onSuccess(it.data) },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /** Buys the VIP period [id] with points; [onSuccess] gets the new points total. */
    fun exchangeVip(id: Long, onSuccess: (Long) -> Unit, onError: (String) -> Unit) {
        launchNetRequest(
            requestBlock = { mRepository.exchangeVip(id) },
            successBlock = {
                IntegralStore.saveIntegral(it.data.total_fraction)
                onSuccess(it.data.total_fraction)
            },
            errBlock = { _, msg -> onError(msg) },
        )
    }

    /**
     * Spends [userIntegral] points on the server for [reason]; the server refuses it when the
     * balance is lower or nobody is logged in, and [onError] gets its message.
     */
    fun integralReduce(
        userIntegral: Long,
        reason: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        launchNetRequest(
            requestBlock = { mRepository.integralReduce(userIntegral, reason) },
            successBlock = {
                IntegralStore.saveIntegral(it.data.total_fraction)
                onSuccess()
            },
            errBlock = { _, msg -> onError(msg) },
        )
    }


}
