package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.NetResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface AccountAndSafeApi {
    /** Sets a first password (md5) for a user who has none: body {"password"}. */
    @POST("/api/v2/user/password/set")
    suspend fun setPassword(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<Any>

    /** Changes the password: body {"old_password", "password"} (md5); a wrong old one is refused. */
    @POST("/api/v2/user/password/change")
    suspend fun changePassword(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<Any>

    /** Sets a new password after the account's phone proved itself with its SMS code: body
     *  {"phone", "code", "area_code", "password"}. */
    @POST("/api/v2/user/password/forgot")
    suspend fun forgotPassword(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<Any>

    /** Sets the e-mail of the logged-in user: body {"email"}. */
    @POST("/api/v2/user/email")
    suspend fun changeEmail(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<Any>

    /** Moves the account to a new phone, checked by that phone's SMS code: body {"phone", "code",
     *  "area_code"}. */
    @POST("/api/v2/user/phone")
    suspend fun changePhone(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<Any>
}
