/*
 * Builds the app's single download and cache stack. One database provider backs the LRU-limited
 * SimpleCache, the DownloadManager and a separate download index. An OkHttp factory with fixed
 * headers feeds the manager, so downloads land in the same cache that playback reads.
 */
package com.symetor.agent

import android.content.Context
import androidx.media3.database.DatabaseIOException
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.scheduler.Requirements
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * ExoPlayer 下载与缓存模块
 *
 * 通过 Hilt 全局单例注入：
 *   - downloadManager — 启动/控制下载
 *   - cache / cacheDir — 播放时的缓存支撑
 *   - dbProvider — 共享数据库
 */
@Singleton
class ExoDownloadModule @Inject constructor(
    @ApplicationContext context: Context
) {

    // ── 基础设施 ─────────────────────────────────────────────────────────────

    val dbProvider = StandaloneDatabaseProvider(context)

    /**
     * Sits under filesDir rather than the Android cache directory, so the system does not delete
     * it when storage runs low.
     */
    val cacheDir: File = File(context.filesDir, "media_cache")

    // 缓存上限 5 GiB
    private val cacheEvictor = LeastRecentlyUsedCacheEvictor(5L * 1024L * 1024L * 1024L)

    val cache: Cache = SimpleCache(cacheDir, cacheEvictor, dbProvider)

    /** ExoPlayer HTTP 数据源（基于 OkHttp，附带默认请求头） */
    val httpFactory: HttpDataSource.Factory = OkHttpDataSource.Factory(OkHttpClient())
        .setDefaultRequestProperties(
            mapOf(
                "User-Agent" to "Mozilla/5.0 (iPhone; CPU iPhone OS 18_5 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/18.5 Mobile/15E148 Safari/604.1",
                "Accept" to "*/*"
            )
        )

    // ── 下载管理器 ───────────────────────────────────────────────────────────

    // 最大并行下载数
    private val MAX_PARALLEL_DOWNLOADS = 3

    /**
     * The pool size equals the parallel cap set below, so the thread count and the limit always
     * match.
     */
    private val downloadExecutor = Executors.newFixedThreadPool(MAX_PARALLEL_DOWNLOADS)

    val downloadManager: DownloadManager = DownloadManager(
        context,
        dbProvider,
        cache,
        httpFactory,
        downloadExecutor
    ).apply {
        maxParallelDownloads = MAX_PARALLEL_DOWNLOADS
        // Zero flags means no network, charging or idle condition, so downloads start without
        // waiting for any.
        requirements = Requirements(0)
    }

    private val downloadIndex =
        DefaultDownloadIndex(dbProvider)

    @Throws(DatabaseIOException::class)
    fun remove(
        it: String
    ) {
        // Deletes only this id's row in the shared database index; cached media is not removed by
        // this call.
        downloadIndex.removeDownload(it)
    }

    /**
     * Removes every download and its data through the module's own manager, so the one cache under
     * filesDir/media_cache is cleared (a second SimpleCache on a folder would throw).
     */
    fun clearExoDownloads(context: Context) {
        downloadManager.removeAllDownloads()
    }
}
