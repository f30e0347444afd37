/*
 * Retrofit call that posts one log record, given as a map, as the JSON body.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.NetResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface AGLogApi {
    /** Sends one crash/log record. */
    @POST("/api/v2/log")
    suspend fun log(@Body hm: HashMap<String, Any>): NetResponse<Any>
}
