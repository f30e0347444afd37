/*
 * Pages the feedback list from the repository by 1-based page index. Each load logs its page, item
 * count, has_more and next key, and exceptions are turned into error results.
 */
package app.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norbelia.total.repository.AGFeedBackRepository
import com.norbelia.total.utils.LogUtils

/**
 * 工单列表pagingSource
 *
 */
class FeedBackListSource(private val repository: AGFeedBackRepository) : PagingSource<Int, Any>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        val pageIndex = params.key ?: 1
        LogUtils.debug("FeedBackListSource", "加载页面: $pageIndex")
        return try {
            val feedbackPageResult = repository.getFeedbackList(pageIndex)
            val items = feedbackPageResult.data.list
            LogUtils.debug("FeedBackListSource", "返回数据数量: ${items.size}, has_more: ${feedbackPageResult.data.has_more}")

            // A has_more of 0 marks the last page, so nextKey is null; otherwise page 3, for
            // example, gives 4.
            val nextKey = if (feedbackPageResult.data.has_more == 0) null else pageIndex + 1
            LogUtils.debug("FeedBackListSource", "nextKey: $nextKey")

            // prevKey is null only for page 1, so loading backward stops there.
            LoadResult.Page(
                data = items,
                prevKey = if (pageIndex == 1) null else pageIndex - 1,
                nextKey = nextKey
            )
        } catch (e: Exception) {
            LogUtils.debug("FeedBackListSource", "加载失败: $e")
            LoadResult.Error(e)
        }

    }

    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        // The refresh key is the anchor page's own number: prevKey 2 gives 3, or on page 1 nextKey
        // 2 minus 1 gives 1.
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }
}
