/*
 * Retrofit calls for user feedback: add and delete post a map as the JSON body, and the list is
 * fetched by page number and page size.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.FeedbackDto
import com.norbelia.total.bean.NetListData
import com.norbelia.total.bean.NetResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AGFeedBackApi {
    @POST("/api/feedback/add")
    suspend fun feedBack(@Body params: HashMap<String, Any>): NetResponse<Any>

    /**
     * AGFeedBackRepository passes either its fixed size of 20 or a caller's size here.
     */
    @GET("/api/feedback/list")
    suspend fun feedbackList(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
    ): NetResponse<NetListData<FeedbackDto>>

    @POST("/api/feedback/delete")
    suspend fun deleteFeedback(@Body params: HashMap<String, Any>): NetResponse<Any>
}
