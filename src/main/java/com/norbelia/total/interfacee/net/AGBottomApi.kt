package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.LoginToken
import com.norbelia.total.bean.NetResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface AGBottomApi {
    /** Sends an SMS code to the phone: body {"phone", "package_name", "device_id", "area_code"}.
     *  The server keeps one code per area code + phone; a new request replaces it. */
    @POST("/api/v2/user/sms")
    suspend fun getSms(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<Any>

    /** Logs in with phone + SMS code: body {"phone", "code", "area_code"}; a code other than the
     *  one issued for that phone is refused (40000). Answers the session token. */
    @POST("/api/v2/user/login")
    suspend fun login(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<LoginToken>
}
