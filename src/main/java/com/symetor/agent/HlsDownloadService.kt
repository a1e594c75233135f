/*
 * Foreground download service that runs the shared DownloadManager from ExoDownloadModule and
 * shows a progress notification for the current downloads. It hands rescheduling to JobScheduler.
 * Hilt injects the module in onCreate, before the base service first asks for the manager.
 */
package com.symetor.agent

import android.app.Notification
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadNotificationHelper
import androidx.media3.exoplayer.scheduler.PlatformScheduler
import androidx.media3.exoplayer.scheduler.Scheduler
import com.zalromex.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

// JobScheduler 用的唯一 ID
private const val JOB_ID_DOWNLOAD = 1002

/**
 * The base arguments are the notification id, a 1000 ms notification refresh interval, and the
 * channel id, name and description resources.
 */
@AndroidEntryPoint
class HlsDownloadService : Hilt_HlsDownloadService(
    FOREGROUND_NOTIFICATION_ID,
    1000,
    CHANNEL_ID,
    CHANNEL_NAME_RES,
    CHANNEL_DESC_RES
) {
    companion object {
        private const val CHANNEL_ID = "hls_downloads"
        private const val FOREGROUND_NOTIFICATION_ID = 1001
        private val CHANNEL_NAME_RES = R.string.download_channel_name
        private val CHANNEL_DESC_RES = R.string.download_channel_desc
    }

    @Inject
    lateinit var exo: ExoDownloadModule

    override fun getDownloadManager(): DownloadManager = exo.downloadManager
    /**
     * Job id 1002 must not clash with any other JobScheduler job in the app.
     */
    override fun getScheduler(): Scheduler = PlatformScheduler(this, JOB_ID_DOWNLOAD)
    override fun getForegroundNotification(
        downloads: List<Download>,
        notMetRequirements: Int
    ): Notification =
        DownloadNotificationHelper(this, CHANNEL_ID)
            .buildProgressNotification(
                this,
                R.drawable.ic_download_24,
                null,
                "下载中…",
                downloads,
                0
            )
}
