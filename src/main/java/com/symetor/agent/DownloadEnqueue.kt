/*
 * Queues a media download with the app's HLS download service, first probing the URL over the
 * network to choose between an HLS playlist MIME type and MP4. The probe runs on the IO
 * dispatcher, which is why enqueueHlsDownload is a suspend function. A process lifecycle check
 * decides whether the service is asked to start in foreground mode.
 */
package com.symetor.agent

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.StreamKey
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.io.use

/**
 * STARTED or RESUMED counts as foreground, so an app whose activities are all stopped reports
 * false.
 */
private fun isAppInForeground(): Boolean {
    return ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}

suspend fun isM3u8Url(url: String): Boolean = withContext(Dispatchers.IO) {
    try {
        // Redirects are followed, so the content type and first line checked below come from the
        // final response.
        val client = OkHttpClient.Builder().followRedirects(true).build()
        val request = Request.Builder().url(url)
            .header(
                "User-Agent",
                "Mozilla/5.0 (iPhone; CPU iPhone OS 18_5 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/18.5 Mobile/15E148 Safari/604.1"
            )
            .build()
        // use closes the response and its body on every path, including the early return.
        client.newCall(request).execute().use { response ->
            val contentType = response.header("Content-Type").orEmpty()
            // Matches both application/vnd.apple.mpegurl and application/x-mpegURL regardless of
            // case.
            if (contentType.contains("mpegurl", ignoreCase = true)) return@use true
            // Otherwise look at the playlist header without consuming the body
            val firstLine = response.body?.source()?.peek()?.readUtf8Line()
            firstLine?.startsWith("#EXTM3U") == true
        }
    } catch (_: Exception) {
        false
    }
}

suspend fun enqueueHlsDownload(
    context: Context,
    url: String,
    id: String,
    title: String? = null,
    streamKeys: List<StreamKey> = emptyList()
) {
    isAppInForeground()
    val isSegmentedFile = isM3u8Url(url)
    // For example, a playlist starting with #EXTM3U and served as text/plain still gets the HLS
    // type.
    val mimeType = if (isSegmentedFile) "application/x-mpegURL" else "application/mp4"

    val mediaItem = MediaItem.Builder()
        .setUri(url)
        .setMimeType(mimeType)
        .setMediaMetadata(MediaMetadata.Builder().setTitle(title).build())
        .build()

    val hlsRequest = DownloadRequest.Builder(id, mediaItem.localConfiguration!!.uri)
        .setMimeType(mimeType)
        .setStreamKeys(streamKeys)
        .build()

    // The final flag requests foreground mode when the app is no longer in the foreground.
    DownloadService.sendAddDownload(context, HlsDownloadService::class.java, hlsRequest, !isAppInForeground())
}
