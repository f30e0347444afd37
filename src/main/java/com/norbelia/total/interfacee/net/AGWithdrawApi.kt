package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.NetPaginationResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.WithdrawInfo
import com.norbelia.total.bean.WithdrawRecord
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AGWithdrawApi {
    /** The points the user may withdraw, the points per yuan and the fewest points per withdrawal. */
    @GET("/api/v2/withdraw/info")
    suspend fun withdrawInfo(): NetResponse<WithdrawInfo>

    /** Requests a withdrawal: body {"integral", "account", "real_name"}; the points are taken at once. */
    @POST("/api/v2/withdraw/apply")
    suspend fun withdraw(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<WithdrawRecord>

    /** One page of the user's withdrawals, newest first. */
    @GET("/api/v2/withdraw/list")
    suspend fun list(@Query("page") page: Int): NetPaginationResponse<WithdrawRecord>
}
