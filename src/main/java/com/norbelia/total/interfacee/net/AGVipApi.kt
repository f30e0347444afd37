package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.CourseSkuCodeDetail
import com.norbelia.total.bean.NetResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface AGVipApi {
    /** Gives the logged-in user one day of VIP; each user gets it once (40000 afterwards). */
    @POST("/api/v2/vip/one_day")
    suspend fun getOneDayVip(): NetResponse<Any>

    /** Creates an unpaid VIP order: body {"app_name", "level", "type", "pay_appid", "money",
     *  "subject", "method"}; answers what the pay channel needs. */
    @POST("/api/v2/vip/order/create")
    suspend fun createVipOrder(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<CourseSkuCodeDetail?>

}
