package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGWithdrawApi
import javax.inject.Inject

/** Withdrawal calls for the view models and the history pages. */
class AGWithdrawRepository @Inject constructor(
    private val api: AGWithdrawApi
) {
    suspend fun withdrawInfo() = api.withdrawInfo()
    suspend fun withdraw(integral: Long, account: String, realName: String) =
        api.withdraw(mapOf("integral" to integral, "account" to account, "real_name" to realName))
    suspend fun list(page: Int) = api.list(page)
}
