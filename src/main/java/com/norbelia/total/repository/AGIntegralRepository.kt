package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGIntegralApi
import javax.inject.Inject

/** Points calls for the view models; each one is the service call as is. */
class AGIntegralRepository @Inject constructor(
    private val api: AGIntegralApi
) {
    suspend fun integralHistory(page: Int) = api.integralHistory(page)
    suspend fun signInfo() = api.signInfo()
    suspend fun sign() = api.sign()
    suspend fun vipExchangeList() = api.vipExchangeList()
    suspend fun exchangeVip(id: Long) = api.exchangeVip(mapOf("id" to id))
    suspend fun integralRank() = api.integralRank()
    suspend fun integralReduce(fraction: Long, reason: String) =
        api.integralReduce(mapOf("fraction" to fraction, "reason" to reason))
}
