/*
 * Loads conversation pages from the repository for Paging. Keys are 1-based page numbers, and the
 * page size is fixed by the constructor.
 */
package app.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norbelia.total.repository.AGFeedBackRepository
import com.norbelia.total.utils.LogUtils

class ConversationListSource(
    private val pageSize: Int,                             // 每页大小
    private val repository: AGFeedBackRepository,  // 网络 API
) : PagingSource<Int, Any>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        // A null key means the initial load, so paging starts at page 1.
        val page = params.key ?: 1
        return try {
            val conversationListResponse = repository.fetchConversations(pageSize = pageSize, pageIndex = page)
            val items = conversationListResponse.data.list
            // Page 1 has no previous key. A has_more of 0 ends paging, and any other value asks
            // for the next page.
            LoadResult.Page(
                data = items,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (conversationListResponse.data.has_more == 0) null else page + 1
            )
        } catch (e: Exception) {
            LogUtils.debug("ConversationListSource", "加载失败: $e")
            // A failure becomes an error result instead of being thrown.
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        return state.anchorPosition?.let { state.closestPageToPosition(it) }?.let { it.prevKey?.plus(1) ?: it.nextKey?.minus(1) }
    }
}
