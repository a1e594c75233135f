/*
 * Feeds reader blocks to androidx Paging, keying pages by an integer offset and fetching each page
 * through getBlocks.
 */
package com.symetor.data.vmodel

import androidx.paging.PagingSource
import androidx.paging.PagingState

class ReaderPagingSource(
    private val getBlocks: suspend (offset: Int) -> List<ReaderBlock>
) : PagingSource<Int, ReaderBlock>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ReaderBlock> {
        val offset = params.key ?: 0
        return try {
            val blocks = getBlocks(offset)
            // Keys step by one, so offset 3 yields prevKey 2 and nextKey 4, offset 0 has no
            // previous page, and an empty list ends forward paging.
            LoadResult.Page(
                data = blocks,
                prevKey = if (offset == 0) null else offset - 1,
                nextKey = if (blocks.isEmpty()) null else offset + 1,
            )
        } catch (e: Exception) {
            // Any exception from getBlocks becomes an error page rather than propagating.
            LoadResult.Error(e)
        }
    }

    /**
     * Refresh always restarts at offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, ReaderBlock>): Int? = 0
}
