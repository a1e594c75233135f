/*
 * Turns a page request into a search query and returns the resulting page, or an empty page when
 * nothing comes back.
 */
package com.symetor.repository

import com.symetor.data.vmodel.PageData
import com.symetor.data.vmodel.PageRequest
import com.symetor.data.vmodel.VodBean
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

internal suspend fun searchPage(
    request: PageRequest,
    source: TvDataSource,
): PageData<VodBean> = supervisorScope {
    // Page and limit go as decimal strings, so page 2 with limit 20 is sent as "2" and "20".
    val requestData = mapOf(
        "page" to request.page.toString(),
        "limit" to request.limit.toString(),
        "key" to request.key,
    )
    val deferreds = async { searchDetail(source, requestData) }.await()
    deferreds?.data ?: PageData(request.page, request.limit, 0, 0, emptyList())
}
