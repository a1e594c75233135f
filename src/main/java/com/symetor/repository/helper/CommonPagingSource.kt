/*
 * Pages results from the data source with Jetpack Paging, using 1-based page numbers as keys: each
 * load turns the page number and size into a request through requestFactory and runs query on it.
 */
package com.symetor.repository.helper

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.symetor.data.vmodel.PageData
import com.symetor.repository.TvDataSource

class CommonPagingSource<PR, T : Any>(
    private val dataSource: TvDataSource,
    private val pageSize: Int = 20,
    private val requestFactory: (Int, Int) -> PR,
    private val query: suspend TvDataSource.(PR) -> PageData<T>
) : PagingSource<Int, T>() {

    override fun getRefreshKey(state: PagingState<Int, T>): Int? = state.anchorPosition?.let { state.closestPageToPosition(it) }
        ?.let { anchorPage ->
            // Key of the page closest to the anchor position
            anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
        }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        val page = params.key ?: 1
        // Caps each request at the configured size, so an initial loadSize of 60 with pageSize 20
        // still asks for 20.
        val pageSize = minOf(params.loadSize, this.pageSize)
        return try {
            val request = requestFactory(page, pageSize)
            val pageData = dataSource.query(request)
            // There is no next key once the response's page reaches totalPageCount, for example
            // page 5 of 5.
            LoadResult.Page(
                data = pageData.data,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (pageData.page < pageData.totalPageCount) page + 1 else null,
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }
}
