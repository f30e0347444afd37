package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGVipApi
import javax.inject.Inject

/** VIP calls for the view models; each one is the service call as is. */
class AGVipRepository @Inject constructor(
    private val api: AGVipApi
) {
    suspend fun getOneDayVip() = api.getOneDayVip()

    suspend fun createVipOrder(
        appName: String,
        level: String,
        type: String,
        payAppid: String,
        money: Double,
        subject: String,
        method: String,
    ) = api.createVipOrder(
        mapOf(
            "app_name" to appName,
            "level" to level,
            "type" to type,
            "pay_appid" to payAppid,
            "money" to money,
            "subject" to subject,
            "method" to method,
        )
    )
}
