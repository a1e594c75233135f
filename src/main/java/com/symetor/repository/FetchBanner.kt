/*
 * Requests the rank banner section from the source's API, turning any thrown exception into null.
 */
package com.symetor.repository

import com.symetor.data.vmodel.GenericResponse
import com.symetor.data.vmodel.VodSection

internal suspend fun fetchBanner(source: TvDataSource): GenericResponse<VodSection>? =
    runCatching { source.apiService.getType0RankBanner() }.getOrNull()
