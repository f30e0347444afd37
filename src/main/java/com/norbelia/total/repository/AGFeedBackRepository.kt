package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGFeedBackApi
import javax.inject.Inject

/**
 * Feedback on the server: send, list page by page, delete. The conversations are the user's
 * feedback threads, paged with a caller-chosen page size.
 */
class AGFeedBackRepository @Inject constructor(
    private val api: AGFeedBackApi,
) {
    private val pageSize = 20

    suspend fun feedBack(params: HashMap<String, Any>) = api.feedBack(params)

    suspend fun getFeedbackList(pageIndex: Int) = api.feedbackList(pageIndex, pageSize)

    suspend fun fetchConversations(pageSize: Int, pageIndex: Int) = api.feedbackList(pageIndex, pageSize)

    suspend fun deleteFeedback(id: Int) = api.deleteFeedback(hashMapOf<String, Any>("id" to id))
}
