/*
 * Fetches VOD info from the request's stateless fields in the given scope, returning its data, or
 * null on error or after 3000 ms.
 */
package com.symetor.repository

import com.symetor.data.vmodel.GetPlayInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun TvDataSource.vodInfo(
    scope: CoroutineScope,
    request: GetPlayInfo
) = scope.async {
    withTimeoutOrNull(3000) {
        runCatching {
            apiService.getVodInfo(request.toStatelessFieldMap())
        }.getOrNull()
    }
}.await()?.data
