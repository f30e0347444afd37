package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.IntegralHistory
import com.norbelia.total.bean.NetPaginationResponse
import com.norbelia.total.bean.SignInfo
import com.norbelia.total.bean.VipExchangeItem
import retrofit2.http.Body
import retrofit2.http.Query

import com.norbelia.total.bean.IntegralRank
import com.norbelia.total.bean.NetResponse
import retrofit2.http.GET
import retrofit2.http.POST

interface AGIntegralApi {
    /** Spends points of the logged-in user: body {"fraction", "reason"}; refused (40000) when the
     *  balance is lower than fraction; answers the new points total. */
    @POST("/api/v2/integral/reduce")
    suspend fun integralReduce(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<IntegralRank>

    /** One page of the user's points ledger, newest first. */
    @GET("/api/v2/integral/history")
    suspend fun integralHistory(@Query("page") page: Int): NetPaginationResponse<IntegralHistory>

    /** Today's check-in state, the points one check-in gives and the balance. */
    @GET("/api/v2/integral/sign")
    suspend fun signInfo(): NetResponse<SignInfo>

    /** Checks in for today: adds the check-in points once a day. */
    @POST("/api/v2/integral/sign")
    suspend fun sign(): NetResponse<SignInfo>

    /** The VIP periods that points can buy. */
    @GET("/api/v2/integral/vip/list")
    suspend fun vipExchangeList(): NetResponse<List<VipExchangeItem>>

    /** Buys a VIP period with points: body {"id"}; answers the new points total. */
    @POST("/api/v2/integral/vip/exchange")
    suspend fun exchangeVip(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<IntegralRank>

    /** Moves the user's points from the old ledger into this one (once per user). */
    @POST("/api/v2/integral/merge")
    suspend fun merge2V2(): NetResponse<Any>

    /** The user's points total. */
    @GET("/api/v2/integral/rank")
    suspend fun integralRank(): NetResponse<IntegralRank>
}
