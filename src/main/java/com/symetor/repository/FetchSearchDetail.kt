/*
 * Sends the query map to the source's search endpoint for one page of results; any thrown
 * exception becomes null.
 */
package com.symetor.repository

import com.symetor.data.vmodel.GenericResponse
import com.symetor.data.vmodel.PageData
import com.symetor.data.vmodel.VodBean

internal suspend fun fetchSearchDetail(
    source: TvDataSource,
    requestData: Map<String, String>,
): GenericResponse<PageData<VodBean>>? = runCatching { source.apiService.getSearch(requestData) }.getOrNull()
