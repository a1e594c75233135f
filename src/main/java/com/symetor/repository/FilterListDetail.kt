/*
 * Fetches VOD filters; null data becomes empty, while failure or timeout gives null.
 */
package com.symetor.repository

import unnamed.SourceFilterableType

internal suspend fun TvDataSource.loadFilterListDetail(): List<SourceFilterableType>? {
    return fetchOrNull {
        apiService.getVodFilterList().data ?: emptyList()
    }
}
