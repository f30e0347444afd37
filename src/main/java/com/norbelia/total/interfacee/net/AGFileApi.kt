/*
 * Retrofit calls for files: upload posts a multipart form with a key part and the file part and
 * answers a string, while delete posts a map body.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.NetResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface AGFileApi {
    @Multipart
    @POST("/api/file/upload")
    suspend fun uploadFile(
        @Part("key") key: RequestBody,
        @Part file: MultipartBody.Part,
    ): NetResponse<String>

    @POST("/api/file/delete")
    suspend fun deleteFile(@Body params: HashMap<String, Any>): NetResponse<Any>
}
