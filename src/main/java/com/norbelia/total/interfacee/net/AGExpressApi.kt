package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.Express
import com.norbelia.total.bean.NetResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface AGExpressApi {
    /** The trace of a parcel by courier code [com] and tracking number [nu]. */
    @GET("/api/v2/express/query")
    suspend fun getExpress(@Query("com") com: String, @Query("nu") nu: String): NetResponse<Express>
}
