/*
 * One download's snapshot; vod is null when no matching VodBean exists.
 */
package com.symetor.data.player

import com.symetor.data.vmodel.VodBean

data class VodDownloadInfo(
    val vod: VodBean?,
    val state: DownloadState,
    val progress: Float,
    val bytesDownloaded: Long,
    val contentLength: Long,
    val cachePath: String?
)
