/*
 * Backs the settings screen. The player core switch is read from and written to UserStore, update
 * checks go through TvRepository, and the cache size and cleanup cover both the ExoDownloadModule
 * cache directory and the app cache directory. cacheSizeCalculate walks the files on the calling
 * thread, while clearCache moves to Dispatchers.IO and returns the size left afterwards.
 */
package com.symetor.ui.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.symetor.agent.ExoDownloadModule
import com.symetor.data.vmodel.UpdateInfo
import com.symetor.persist.UserStore
import com.symetor.repository.TvRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.lastOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val userStore: UserStore,
    private val repo: TvRepository,
    private val exo: ExoDownloadModule,
    @ApplicationContext private val context: Context
) : ViewModel() {

    // 是否使用快速模式内核
    val videoPlayerCoreFlow: Flow<Boolean> = userStore.videoPlayerCoreFlow()

    fun switchPlayerCore(isFast: Boolean) {
        viewModelScope.launch {
            userStore.setUseFastModeCore(isFast)
        }
    }

    // 有新版本时返回更新信息，已是最新或请求失败时为 null. Collected to its end: checkUpdateInfo catches every
    // exception round its emit, so a collector that stops early (firstOrNull) breaks it.
    suspend fun checkUpdate(): UpdateInfo? = repo.checkUpdateInfo.lastOrNull()

    // 版本检测的提示文字
    suspend fun checkVersion(): String =
        checkUpdate()?.let { "发现新版本 ${it.version}" } ?: "当前版本已经是最新啦～"

    // 观影缓存大小（阻塞读取文件，调用方放在 IO 线程）
    fun cacheSize(): String = cacheSizeCalculate()

    /**
     * 播放/下载缓存（ExoDownloadModule.cacheDir）与应用缓存目录（图片等）的总大小，以 M 为单位。
     */
    fun cacheSizeCalculate(): String {
        val bytes = dirSize(exo.cacheDir) + dirSize(context.cacheDir)
        // Converts bytes to MiB with one decimal, so 3,670,016 bytes gives 3.5M. Locale.US keeps
        // the decimal separator a dot in every locale.
        return String.format(Locale.US, "%.1fM", bytes / 1024f / 1024f)
    }

    /**
     * 清理观影缓存：已缓存的剧集（ExoDownloadModule）与应用缓存目录（图片缓存 image_cache 等），返回清理后的大小。
     */
    suspend fun clearCache(): String = withContext(Dispatchers.IO) {
        // Downloads are cleared first. Then each entry in the app cache directory is deleted, but
        // the directory itself stays, and a null from listFiles (an unreadable directory) deletes
        // nothing.
        exo.clearExoDownloads(context)
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        // The size is measured after the deletion, so any file that could not be deleted still
        // counts.
        cacheSizeCalculate()
    }

    /**
     * walkTopDown visits the root and all its subdirectories, but only regular files add their
     * length, so a missing directory adds 0.
     */
    private fun dirSize(dir: File): Long =
        dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}
