package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.AdminParams
import com.norbelia.total.bean.NetPaginationResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface MarketApi {
    /** One page of the developer's other apps whose name contains [keyword] (all for ""). */
    @GET("/api/v2/admin/apps")
    suspend fun developOtherApps(
        @Query("keyword") keyword: String,
        @Query("page") page: Int,
    ): NetPaginationResponse<AdminParams>
}
