/*
 * Keeps a persisted list of episode downloads in step with a media3 DownloadManager and exposes it
 * to the UI. The view model listens to the manager, and each change, removal or initialization is
 * written into the DAO under the `saving` mutex. enqueue writes a queued row first, resolves a
 * playable m3u8 URL through the repository, then hands it to enqueueHlsDownload. The UI reads
 * `items` for the whole list and `vodNidDownloads` for the nid-to-state map of whichever vod was
 * last passed to observeVod.
 */
package com.symetor.ui.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import com.symetor.agent.ExoDownloadModule
import com.symetor.agent.HlsDownloadService
import com.symetor.agent.enqueueHlsDownload
import com.symetor.data.vmodel.GetPlayURLRequest
import com.symetor.data.vmodel.Vod
import com.symetor.persist.VodDownloadDao
import com.symetor.persist.VodDownloadEntity
import com.symetor.repository.TvRepository
import com.symetor.ui.clips.Episode
import com.symetor.utils.LogUtil
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Registered as a manager listener in init and unregistered in onCleared, so callbacks only arrive
 * while the view model is alive.
 */
class DownloadsViewModel @Inject constructor(
    private val exo: ExoDownloadModule,
    private val dao: VodDownloadDao,
    val repository: TvRepository,
    @ApplicationContext private val app: Context
) : ViewModel(), DownloadManager.Listener {

    private val manager: DownloadManager = exo.downloadManager
    // The manager's events and snapshots are saved one at a time, in the order they came.
    private val saving = Mutex()


    fun remove(id: String) {
        // Only asks the service to remove the download; the DAO row goes away later, when the
        // manager reports it through onDownloadRemoved.
        DownloadService.sendRemoveDownload(app, HlsDownloadService::class.java, id, true)
    }

    /**
     * Starts as an empty list and stays shared for 5 s after the last subscriber leaves, so
     * items.value can still be empty when startAll or pauseAll read it early.
     */
    val items = dao.observeAll().stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        emptyList()
    )


    init {
        // The listener is added before the first sync, so events that arrive during the snapshot
        // are not lost.
        manager.addListener(this)
        // snapshot 初始化
        viewModelScope.launch { syncAllFromManager() }
    }

    override fun onCleared() {
        manager.removeListener(this)
        super.onCleared()
    }

    private var observeVodJob: Job? = null
    private val _vodIdDownloadMap = MutableStateFlow<Map<Int, Int>>(emptyMap())
    val vodNidDownloads = _vodIdDownloadMap.asStateFlow()
    override fun onDownloadChanged(m: DownloadManager, d: Download, e: Exception?) {
        viewModelScope.launch { saving.withLock { upsertFromDownload(d) } }
    }

    override fun onDownloadRemoved(m: DownloadManager, d: Download) {
        viewModelScope.launch { saving.withLock { dao.delete(d.request.id) } }
    }

    override fun onInitialized(m: DownloadManager) {
        viewModelScope.launch { syncAllFromManager() }
    }

    override fun onIdle(m: DownloadManager) { /* no-op */
    }

    /**
     * Download ids must have the form "vodId::nid" with both parts numeric, e.g. "123::4" gives
     * vodId 123 and nid 4; fewer numeric parts make segments[1] throw. Title, cover and m3u8 come
     * from the existing row, because a Download carries none of them.
     */
    private suspend fun upsertFromDownload(d: Download) {
        val segments = d.request.id.split("::").mapNotNull { it.toIntOrNull() }
        val old = dao.getById(d.request.id)
        // Any negative percentage, meaning unknown, is stored as -1.
        val p = if (d.percentDownloaded >= 0) d.percentDownloaded else -1f
        val newEntity = VodDownloadEntity(
            id = d.request.id,
            title = old?.title,
            cover = old?.cover,
            m3u8 = old?.m3u8 ?: d.request.uri.toString(),
            customCacheKey = d.request.customCacheKey,
            state = d.state,
            progress = p,
            bytesDownloaded = d.bytesDownloaded,
            contentLength = d.contentLength,
            updatedAt = System.currentTimeMillis(),
            nid = segments[1],
            vodId = segments[0]
        )
        // Estimate the total size from progress when the length is unknown
        if (p > 0 && d.contentLength == -1L) {
            // For example, 30,000,000 bytes at 25% gives 30,000,000 * 100 / 25 = 120,000,000.
            newEntity.contentLength = (d.bytesDownloaded * 100 / p).toLong()
        }
        dao.upsert(newEntity)
    }

    fun enqueue(vod: Vod, episode: Episode) {
        // A missing or blank vodId enqueues nothing.
        val vodId: String = vod.vodId ?: ""
        if (vodId.isBlank())
            return
        val id = "$vodId::${episode.nid}"
        val url = episode.url
        val title = "${vod.vodName} ${(episode.title ?: "第${episode.nid}集")}"
        viewModelScope.launch {
            // The row is written before the URL is resolved, so the list shows the episode at
            // once; if resolution fails, the row stays queued with progress -1.
            dao.upsert(
                VodDownloadEntity(
                    id = id,
                    title = title,
                    cover = vod.vodPic,
                    m3u8 = url,
                    customCacheKey = "",
                    state = Download.STATE_QUEUED,
                    progress = -1f,
                    bytesDownloaded = 0,
                    contentLength = 0,
                    updatedAt = System.currentTimeMillis(),
                    nid = episode.nid,
                    vodId = vod.vodId?.toIntOrNull()
                )
            )
            val getPlayURLRequest =
                GetPlayURLRequest(url, sourceCode = episode.sourceCode ?: "")
            // Without both an encoded URL and a source code, only the queued row is written.
            if (getPlayURLRequest.urlEncode.isNotEmpty() && getPlayURLRequest.sourceCode.isNotEmpty()) {
                // Waits for the first non-null URL; firstOrNull gives null if the flow ends
                // without one.
                val playUrl = repository.getVodM3u8(getPlayURLRequest)
                    .map { it?.url }
                    .filterNotNull().firstOrNull()
                if (playUrl.isNullOrEmpty()) {
                    return@launch
                }
                LogUtil.println("downloading getVodM3u8 url = $playUrl")
                enqueueHlsDownload(
                    context = app,
                    url = playUrl,
                    id = id,
                    title = title
                )
            }
        }
    }

    /**
     * The lock is held for the whole pass, so listener writes wait until every current download
     * has been written.
     */
    private suspend fun syncAllFromManager() = saving.withLock {
        val cursor = manager.currentDownloads
        cursor.forEach {
            upsertFromDownload(it)
        }
    }

    fun deleteByIds(ids: Set<String>) {
        viewModelScope.launch {
            ids.forEach {
                // The rows are deleted right after the removals are requested, without waiting for
                // onDownloadRemoved.
                manager.removeDownload(it)
            }
            dao.deleteMany(ids)
        }
    }

    /**
     * With duplicate nids the last row wins, and a row with a null nid throws.
     */
    private fun findByVodId(vodId: Int) = dao.getByVodId(vodId).map {
        it.associate { entity ->
            entity.nid!! to entity.state
        }
    }


    fun observeVod(vodId: Int) {
        // Cancelling the previous job means only one vod feeds the map at a time.
        observeVodJob?.cancel()
        observeVodJob = viewModelScope.launch {
            findByVodId(vodId).collectLatest { map ->
                _vodIdDownloadMap.update {
                    // Replaces the states with those of the vod observed now.
                    map
                }
                LogUtil.d(
                    "DownloadVM",
                    "vodId=${vodId} 状态更新=${map}"
                )
            }
        }
    }

    fun startAll() {
        viewModelScope.launch {
            // pauseAll pauses the whole manager; nothing runs again until it is resumed.
            manager.resumeDownloads()
            // Reads the latest emitted list once, so rows added afterwards are not restarted.
            items.value.forEach { download ->
                if (download.state != Download.STATE_COMPLETED) {
                    // Every unfinished row is enqueued again, reusing the manager's request URI
                    // when it has one, else the stored m3u8 URL.
                    enqueueHlsDownload(
                        context = app,
                        url = manager.downloadIndex.getDownload(download.id)?.request?.uri?.toString()
                            ?: download.m3u8,
                        id = download.id,
                        title = download.title ?: "下载任务"
                    )
                }
            }
        }
    }

    fun pauseAll() {
        viewModelScope.launch {
            // pauseDownloads pauses the whole manager, so one downloading or queued row is enough,
            // and repeated calls change nothing; with no such row nothing is paused.
            items.value.forEach { download ->
                if (download.state == Download.STATE_DOWNLOADING) {
                    manager.pauseDownloads()
                } else if (download.state == Download.STATE_QUEUED) {
                    manager.pauseDownloads()
                }
            }
        }
    }
}
