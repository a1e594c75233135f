/*
 * Fetches a play URL from the data source within three seconds, folding a failed or timed-out
 * reply into a PlayUrlResponse with its error.
 */
package com.symetor.repository

import com.symetor.data.vmodel.PlayUrlResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun CoroutineScope.loadVodM3u8(
    source: TvDataSource,
    params: Map<String, String>,
): PlayUrlResponse? {
    val loader = async {
        val timeout = 3000L
        withTimeoutOrNull(timeout) {
            source.fetchPlayUrl(params)
        }
    }
    val url = loader.await()
    // A timeout leaves url null, so both fallback fields become empty strings.
    return if (url?.success == true) {
        url.data
    } else {
        PlayUrlResponse(
            url = url?.data?.url ?: "",
            error = url?.msg ?: ""
        )
    }
}
