/*
 * Turns the request into a field map, fetches a page asynchronously, and substitutes an empty page
 * when nothing arrives.
 */
package com.symetor.repository

import com.symetor.data.vmodel.PageData
import com.symetor.data.vmodel.SearchVodRequest
import com.symetor.data.vmodel.VodBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadFilterSearch(
    source: TvDataSource,
    request: SearchVodRequest,
): PageData<VodBean> {
    val requestData = request.toStatelessFieldMap()
    val response = async { source.loadFilterSearchDetail(requestData) }
    // With a null response or null data, page 2 and limit 20 give PageData(2, 20, 0, 0,
    // emptyList()).
    return response.await()?.data ?: PageData(request.page, request.limit, 0, 0, emptyList())
}
