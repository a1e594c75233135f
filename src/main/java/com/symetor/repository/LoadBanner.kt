/*
 * Bounds the banner fetch to 3000 ms; a timeout, like a failure, yields null.
 */
package com.symetor.repository

import com.symetor.data.vmodel.GenericResponse
import com.symetor.data.vmodel.VodSection
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun loadBanner(source: TvDataSource): GenericResponse<VodSection>? =
    withTimeoutOrNull(3000) { fetchBanner(source) }
