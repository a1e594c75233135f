/*
 * Bounds the search fetch to 3000 ms, so callers get null for a timeout or a thrown exception
 * alike.
 */
package com.symetor.repository

import com.symetor.data.vmodel.GenericResponse
import com.symetor.data.vmodel.PageData
import com.symetor.data.vmodel.VodBean
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun searchDetail(
    source: TvDataSource,
    requestData: Map<String, String>,
): GenericResponse<PageData<VodBean>>? = withTimeoutOrNull(3000) { fetchSearchDetail(source, requestData) }
