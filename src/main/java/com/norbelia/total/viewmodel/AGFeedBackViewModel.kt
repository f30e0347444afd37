/*
 * Backs the feedback screens: a paged list of the user's feedback, the item opened for detail,
 * sending new feedback and deleting an item. The list comes from a Pager whose factory records
 * each new FeedBackListSource, so refreshFeedbackList can invalidate the live source and make the
 * Pager build a fresh one. deleteFeedback uses this to reload after a delete. cachedIn keeps the
 * loaded pages in viewModelScope across recollection.
 */
package com.norbelia.total.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.paging.FeedBackListSource
import com.norbelia.total.bean.FeedbackDto
import com.norbelia.total.bean.FeedbackFilesType
import com.norbelia.total.repository.AGFeedBackRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import toast.ToastUtil
import javax.inject.Inject

@HiltViewModel
class AGFeedBackViewModel @Inject constructor(
    private val mRepository: AGFeedBackRepository,
) : BaseNetViewModel() {

    /**
     * The source of the page now shown; refreshFeedbackList invalidates it, and the Pager then
     * loads again from the first page.
     */
    private var listSource: FeedBackListSource? = null

    val feedbackList = Pager(PagingConfig(pageSize = 20)) {
        // The factory runs again after each invalidation. Storing the new source here keeps
        // listSource pointing at the live one, so a later refresh invalidates the right source.
        FeedBackListSource(mRepository).also { listSource = it }
    }.flow.cachedIn(viewModelScope)

    /**
     * The feedback opened from the list, shown by the detail page.
     */
    val selectedFeedback = mutableStateOf<FeedbackDto?>(null)

    fun refreshFeedbackList() {
        // This is a no-op until the Pager has created its first source.
        listSource?.invalidate()
    }

    fun feedBack(
        packageName: String,
        content: String,
        contact: String,
        appInfo: String,
        osVersion: String,
        appVersion: String,
        model: String,
        buildType: String,
        category: String,
        files: ArrayList<FeedbackFilesType>,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        // ArrayList(files) copies the list, so later changes to the caller's list do not alter
        // this request.
        val params = hashMapOf<String, Any>(
            "package_name" to packageName,
            "content" to content,
            "contact" to contact,
            "app_info" to appInfo,
            "os_version" to osVersion,
            "app_version" to appVersion,
            "model" to model,
            "build_type" to buildType,
            "category" to category,
            "files" to ArrayList(files),
        )
        launchNetRequest(
            { mRepository.feedBack(params) },
            { onSuccess() },
            { _, msg -> onError(msg) }
        )
    }

    /**
     * On success the list reloads and onSuccess runs; a failure only shows the server's message.
     */
    fun deleteFeedback(id: Int, onSuccess: () -> Unit) {
        launchNetRequest(
            { mRepository.deleteFeedback(id) },
            {
                refreshFeedbackList()
                onSuccess()
            },
            { _, msg -> ToastUtil.show(msg) }
        )
    }
}
