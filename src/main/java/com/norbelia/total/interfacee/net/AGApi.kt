package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.AdminParams
import com.norbelia.total.bean.NetResponse
import retrofit2.http.GET

interface AGApi {
    /** The app parameters of the calling package (package_name header). */
    @GET("/api/v2/admin/params")
    suspend fun netWorkParams(): NetResponse<AdminParams>
}
