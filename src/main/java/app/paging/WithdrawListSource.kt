/*
 * Pages withdrawal records from the repository by 1-based page number and stops when has_more is
 * 0. Exceptions are returned as error results without logging.
 */
package app.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norbelia.total.repository.AGWithdrawRepository

class WithdrawListSource(private val repository: AGWithdrawRepository) : PagingSource<Int, Any>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        // The first load has no key, so it starts at page 1.
        val page = params.key ?: 1

        return try {
            val withdrawListResponse = repository.list(page)
            val items = withdrawListResponse.data.list
            // nextKey stays null when has_more is 0, so page 5 with has_more 0, for example, is
            // the last page.
            LoadResult.Page(
                data = items,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (withdrawListResponse.data.has_more == 0) null else page + 1
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        // The key is a page number, so a refresh reloads the page around the anchor item.
        return state.anchorPosition?.let { anchor ->
            state.closestPageToPosition(anchor)?.let { it.prevKey?.plus(1) ?: it.nextKey?.minus(1) }
        }
    }
}
