package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.NetResponse
import retrofit2.http.GET
import com.norbelia.total.bean.LoginToken
import retrofit2.http.Body
import retrofit2.http.POST

interface AGUserApi {
    /** Sets the nickname of the logged-in user: body {"nickname"}. */
    @POST("/api/v2/user/nickname")
    suspend fun changeNickname(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<Any>

    /** Sets the avatar of the logged-in user to an uploaded file's url: body {"avatar"}. */
    @POST("/api/v2/user/avatar")
    suspend fun changeAvatar(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<Any>

    /** Ends the session of the token sent. */
    @POST("/api/v2/user/logout")
    suspend fun logout(): NetResponse<Any>

    /** Logs in with a third-party account: body {"type": "U-Verify"|"qq"|"wechat", "token",
     *  "qq_union_id", "qq_access_token", "qq_app_id"}. An account not bound to a phone answers
     *  need_bind with the account, else the session token. */
    @POST("/api/v2/user/login/third")
    suspend fun loginThird(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<LoginToken>

    /** Binds a third-party account to a phone (checked by its SMS code) and logs in: body
     *  {"type", "open_id", "phone", "code", "area_code"}. */
    @POST("/api/v2/user/bind")
    suspend fun bind(@Body body: Map<String, @JvmSuppressWildcards Any>): NetResponse<LoginToken>
    /** The logged-in user (token header). */
    @GET("/api/v2/user/info")
    suspend fun userInfo(): NetResponse<AGV2UserInfo>
}
