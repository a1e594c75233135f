/*
 * Requests the hot-hits section list from the source's API, returning null instead of throwing on
 * failure.
 */
package com.symetor.repository

import com.symetor.data.vmodel.GenericResponse
import com.symetor.data.vmodel.VodSection

internal suspend fun fetchBest(source: TvDataSource): GenericResponse<List<VodSection>>? =
    runCatching { source.apiService.getType0RankHotHits() }.getOrNull()
