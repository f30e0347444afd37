package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.ContactInfo
import com.norbelia.total.bean.NetResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface AGContactApi {
    /** How the developer of [packageName] can be reached. */
    @GET("/api/v2/contact")
    suspend fun contactInfo(@Query("package_name") packageName: String): NetResponse<ContactInfo>
}
