/*
 * Runs the filter search inside supervisorScope, where one child's failure does not cancel the
 * scope or its siblings.
 */
package com.symetor.repository

import com.symetor.data.vmodel.PageData
import com.symetor.data.vmodel.SearchVodRequest
import com.symetor.data.vmodel.VodBean
import kotlinx.coroutines.supervisorScope

internal suspend fun TvDataSource.getFilterSearch(
    request: SearchVodRequest
): PageData<VodBean> = supervisorScope {
    loadFilterSearch(this@getFilterSearch, request)
}
