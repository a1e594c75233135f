/*
 * Converts a Media3 Download into a VodDownloadInfo for the app's VOD layer. It finds the VOD by
 * the request id through the supplied lookup and maps the integer download state onto
 * DownloadState. It also picks a cache path through a fallback chain and passes the byte counts
 * and a cleaned progress value through.
 */
package com.symetor.data.player

import androidx.media3.exoplayer.offline.Download
import com.symetor.data.vmodel.VodBean

fun mapToVodInfo(
    d: Download,
    findVodById: (String) -> VodBean?,
    cachePathFun: (Int?) -> String?,
): VodDownloadInfo {
    val id = d.request.id
    // A null result stays null in the returned info, and the cache path lookup then receives null.
    val vod = findVodById(id)
    // Any state not listed here, such as STATE_STOPPED, maps to Unknown.
    val state = when (d.state) {
        Download.STATE_COMPLETED -> DownloadState.Completed
        Download.STATE_DOWNLOADING -> DownloadState.Downloading
        Download.STATE_QUEUED -> DownloadState.Queued
        Download.STATE_FAILED -> DownloadState.Failed
        Download.STATE_REMOVING -> DownloadState.Removing
        Download.STATE_RESTARTING -> DownloadState.Restarting
        else -> DownloadState.Unknown
    }
    // Prefer the caller's cache path, then the request's cache key, then its URI
    val cachePath = cachePathFun(vod?.id) ?: d.request.customCacheKey ?: d.request.uri.toString()
    val contentLength = d.contentLength
    // Any negative percentage becomes -1f, so -3f gives -1f while 0f and 42.5f pass through.
    val progress = if (d.percentDownloaded >= 0f) d.percentDownloaded else -1f
    return VodDownloadInfo(
        vod = vod,
        state = state,
        progress = progress,
        bytesDownloaded = d.bytesDownloaded,
        contentLength = contentLength,
        cachePath = cachePath,
    )
}
