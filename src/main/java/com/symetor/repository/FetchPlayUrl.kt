/*
 * Requests a play URL, giving null on any error or after 3000 ms.
 */
package com.symetor.repository

import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun TvDataSource.fetchPlayUrl(data: Map<String, String>) = withTimeoutOrNull(3000) {
    runCatching {
        apiService.getPlayUrl(data)
    }.getOrNull()
}
