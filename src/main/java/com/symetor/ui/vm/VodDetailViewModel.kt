/*
 * Drives a video detail screen by reading a query from saved state, restoring the episode,
 * position and favorite flag, then loading the detail, picking a source and resolving a play url
 * for the active episode. All screen data lives in one UiState inside a StateFlow, and each step
 * publishes a modified copy. The url step reads currentVod, activeSourceCode and activeNid written
 * by earlier steps, so it only works once a detail has been stored. A daily reward flag held in
 * todayViewed can block url loading; it is refreshed from the user store, the event bus and ad
 * strategy changes.
 */
package com.symetor.ui.vm

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import com.symetor.App
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.Event
import com.symetor.agent.EventBus
import com.symetor.agent.EventType
import com.symetor.agent.NavigationEvent
import com.symetor.agent.NavigationEventBus
import com.symetor.agent.VodQuery
import com.symetor.config.argsToMap
import com.symetor.config.kson
import com.symetor.data.player.PlayerOneShot
import com.symetor.data.vmodel.GetPlayInfo
import com.symetor.data.vmodel.GetPlayURLRequest
import com.symetor.data.vmodel.VodBean
import com.symetor.data.vmodel.VodChanPlayUrl
import com.symetor.data.vmodel.VodDetail
import com.symetor.data.vmodel.VodSource
import com.symetor.persist.UserStore
import com.symetor.persist.VodFavorDao
import com.symetor.persist.VodFavorEntity
import com.symetor.persist.VodViewHistoryDao
import com.symetor.player.PlayerEventBus
import com.symetor.repository.TvRepository
import com.symetor.utils.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Collaborators are injected by Hilt, and the saved state must hold a "query" argument for
 * anything to load.
 */
@HiltViewModel
class VodDetailViewModel @Inject constructor(
    private val repo: TvRepository,
    private val playerEventBus: PlayerEventBus,
    private val history: VodViewHistoryDao,
    private val favor: VodFavorDao,
    private val userStore: UserStore,
    private val navigationBus: NavigationEventBus,
    @ApplicationContext context: Context,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * activeNid is a 1-based episode number, while nextNidIndex is the 0-based index of the
     * following entry, or -1 when there is none. Several fields are var, so code mutates a fresh
     * copy and then assigns it; mutating the current value in place would leave an equal object
     * and collectors would not be notified.
     */
    data class UiState(
        val currentVod: VodDetail? = null,
        val episodes: List<VodChanPlayUrl>? = null,
        val episodeTotal: Int? = null,
        var activeSource: VodSource? = null,
        var activeSourceCode: String? = "",
        var activeNid: Int? = 1,
        var currentEntry: VodChanPlayUrl? = null,
        var url: String? = "",
        val urlFetchedAt: Long = 0L,
        var nextNidIndex: Int? = -1,
        var tid: Int? = null,
        var queryVodId: String? = "",
        var historyPosition: Long? = 0L,
        var isFavor: Boolean = false
    )

    /**
     * Backs the download index built on each url fetch and is closed in onCleared.
     */
    private val dbProvider = StandaloneDatabaseProvider(context)
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState
    private val _relatedList = MutableStateFlow<List<VodBean>>(emptyList())
    val relatedList: StateFlow<List<VodBean>> = _relatedList.asStateFlow()
    private val _errorMsg = MutableStateFlow("")
    val errorMsg: StateFlow<String> = _errorMsg.asStateFlow()
    private val _todayViewed = MutableStateFlow(false)
    val todayViewed: StateFlow<Boolean> = _todayViewed
    private val dateFmt = DateTimeFormatter.ISO_LOCAL_DATE
    /**
     * Holds the running reward-flag collector so a refresh can cancel the previous one instead of
     * stacking collectors.
     */
    private var todayViewedJob: Job? = null

    /**
     * ISO date text used as the key for the per-day reward lookup.
     */
    private fun today(): String = LocalDate.now().format(dateFmt)

    override fun onCleared() {
        dbProvider.close()
        super.onCleared()
    }

    private fun loadData(data: GetPlayInfo) {
        refreshTodayViewed()
        clearError()
        viewModelScope.launch {
            repo.getVodDetail(data).collect { vod ->
                if (vod == null) {
                    return@collect
                }
                // A null sort value counts as 0, and a null source list becomes empty.
                vod.vodSources = vod.vodSources?.sortedBy { it.sort ?: 0 } ?: listOf()
                // Picks the first source when no code is active, otherwise the one with the active
                // code; if that code has vanished the result is null and episodes becomes null.
                val nextActiveSourceCode =
                    if (_uiState.value.activeSourceCode.isNullOrEmpty()) vod.vodSources?.getOrNull(0) else vod.vodSources?.firstOrNull { it.sourceCode == _uiState.value.activeSourceCode }
                // urlCount wins over the list size, so a null urlCount with 12 urls gives 12, and
                // no source gives 0.
                val episodeTotal =
                    nextActiveSourceCode?.vodPlayList?.urlCount ?: nextActiveSourceCode?.vodPlayList?.urls?.size ?: 0
                // The favor flag from state is copied onto each fresh detail so the value set in
                // init survives every emission.
                val newState = _uiState.value.copy(
                    episodes = nextActiveSourceCode?.vodPlayList?.urls,
                    episodeTotal = episodeTotal,
                    currentVod = vod.also { it.isFavor = _uiState.value.isFavor },
                    activeSourceCode = nextActiveSourceCode?.sourceCode
                )
                _uiState.value = newState
                App.dmUrls = vod.dmUrls
                // Every detail emission starts a new url load, which pauses the player and applies
                // the reward gate.
                loadPlayUrl()
            }
            // Runs only after the detail flow completes, because both collects share one
            // coroutine.
            repo.getVodRelatedList(data.vodId).collect { related ->
                _relatedList.value = related ?: listOf()
            }
        }
    }

    /**
     * User-facing load path: pauses playback and applies the reward gate; the result is read from
     * uiState rather than returned.
     */
    fun loadPlayUrl() {
        viewModelScope.launch {
            LogUtil.d("VodDetailViewModel", "[UPNP_CAST] loadPlayUrl invoked")
            fetchPlayUrlInternal(emitForcePause = true, enforceRewardGate = true)
        }
    }

    /**
     * With the default 3000 ms, a url fetched 2500 ms ago is returned as is and one fetched 3500
     * ms ago is fetched again; a refresh skips the pause and the reward gate and returns null on
     * failure.
     */
    suspend fun ensureFreshPlayUrl(maxAgeMs: Long = 3_000L, forceRefresh: Boolean = false): String? {
        val now = System.currentTimeMillis()
        val currentState = _uiState.value
        val cachedUrl = currentState.url.orEmpty()
        val shouldRefresh =
            forceRefresh || cachedUrl.isBlank() || (now - currentState.urlFetchedAt > maxAgeMs)
        if (!shouldRefresh) {
            LogUtil.d("VodDetailViewModel", "[UPNP_CAST] using cached url age=${now - currentState.urlFetchedAt}ms")
            return cachedUrl
        }
        LogUtil.d(
            "VodDetailViewModel",
            "[UPNP_CAST] refreshing url (age=${if (currentState.urlFetchedAt == 0L) "n/a" else now - currentState.urlFetchedAt}ms force=$forceRefresh)"
        )
        return fetchPlayUrlInternal(emitForcePause = false, enforceRewardGate = false)
    }

    private suspend fun fetchPlayUrlInternal(
        emitForcePause: Boolean,
        enforceRewardGate: Boolean
    ): String? {
        _errorMsg.value = ""
        if (emitForcePause) {
            playerEventBus.emit(PlayerOneShot.ForcePause)
        }
        // When the gate applies, it asks for the reward screen and returns null without fetching. The store is asked
        // too: a new page's flag may not be read yet when its detail arrives.
        if (enforceRewardGate && AdStrategyManager.isRewardEnabled() && !_todayViewed.value && !userStore.isRewardAdPlayedOn(today()).first()) {
            navigationBus.navEvents.tryEmit(NavigationEvent.ShowAward)
            LogUtil.w("VodDetailViewModel", "[UPNP_CAST] blocked by reward gate")
            return null
        }

        val activeSourceCode = _uiState.value.activeSourceCode
        val detail = _uiState.value.currentVod ?: return null
        // A null code falls back to the first source; a code with no match leaves source null,
        // which ends in the missing-data branch.
        val source = if (activeSourceCode == null) {
            detail.vodSources?.getOrNull(0)
        } else {
            detail.vodSources?.firstOrNull { it.sourceCode == activeSourceCode }
        }
        // This copy is published only on the missing-data and success branches, so a failed
        // network fetch keeps the previous url in state.
        var newPlayerState = _uiState.value.copy()
        newPlayerState.url = ""
        newPlayerState.activeSource = source

        var nextNidIndex = -1
        // Converts the 1-based episode to an index and clamps it at 0. With 3 urls and activeNid
        // 2, the index is 1 and the next index is 2; with activeNid 5, the entry clamps to index 2
        // and the next index stays -1.
        var currentIndex = (newPlayerState.activeNid ?: 1) - 1
        currentIndex = max(currentIndex, 0)
        val totalList = source?.vodPlayList?.urls ?: emptyList()
        // An empty list gives -1, so getOrNull yields no entry and the url is empty.
        val currentNidIndex = if (currentIndex >= totalList.size) totalList.size - 1 else currentIndex
        val currentEntry = totalList.getOrNull(currentNidIndex)
        if ((source?.vodPlayList?.urls?.size ?: 0) > currentIndex + 1) {
            nextNidIndex = currentIndex + 1
        }
        newPlayerState.currentEntry = currentEntry
        newPlayerState.nextNidIndex = nextNidIndex

        val url = currentEntry?.url ?: ""
        val sourceCode = source?.sourceCode ?: ""
        val request = GetPlayURLRequest(url, sourceCode)
        if (request.urlEncode.isEmpty() || request.sourceCode.isEmpty()) {
            // The player plays currentVod.tempUrl, so it is kept equal to url.
            _uiState.value = newPlayerState.copy(currentVod = detail.copy(tempUrl = ""))
            LogUtil.w("VodDetailViewModel", "[UPNP_CAST] missing request data url=${request.urlEncode} source=${request.sourceCode}")
            return null
        }

        // An offline download of this episode takes precedence over the network play url
        val downloadKey = "${detail.vodId}::${newPlayerState.activeNid}"
        // The key joins vod id and episode number, so vod "abc" episode 3 is looked up as
        // "abc::3".
        val downloadIndex = DefaultDownloadIndex(dbProvider)
        val download = downloadIndex.getDownload(downloadKey)
        var resolvedUrl = ""
        if (download != null) {
            resolvedUrl = download.request.uri.toString()
        } else {
            // Takes the first non-null emission, or null if the flow completes without one.
            val playInfo = repo.getVodM3u8(request).filterNotNull().firstOrNull()
            if (playInfo != null) {
                resolvedUrl = playInfo.url.orEmpty()
                val errorMsg = playInfo.error
                // A reported error is shown even when a url also came back, and that url is still
                // used.
                if (!errorMsg.isNullOrEmpty()) {
                    _errorMsg.value = errorMsg
                    LogUtil.e("VodDetailViewModel", "[UPNP_CAST] repo error=$errorMsg")
                }
            }
        }
        if (resolvedUrl.isNotEmpty()) {
            _uiState.value = newPlayerState.copy(
                url = resolvedUrl,
                urlFetchedAt = System.currentTimeMillis(),
                currentVod = detail.copy(tempUrl = resolvedUrl)
            )
            LogUtil.d("VodDetailViewModel", "[UPNP_CAST] fetched url=${resolvedUrl.take(64)}")
            return resolvedUrl
        } else {
            // Fixed failure message shown when neither a download nor the network produced a url.
            _errorMsg.value = "加载失败，请更换播放源."
            LogUtil.e("VodDetailViewModel", "[UPNP_CAST] failed to fetch play url")
            return null
        }
    }

    /**
     * With rewards disabled the gate counts as passed; otherwise the flag mirrors the store for
     * the date computed when this refresh starts.
     */
    fun refreshTodayViewed() {
        todayViewedJob?.cancel()
        todayViewedJob = viewModelScope.launch {
            if (!AdStrategyManager.isRewardEnabled()) { _todayViewed.value = true; return@launch }
            userStore.isRewardAdPlayedOn(today()).collectLatest { _todayViewed.value = it }
        }
    }

    /**
     * Clears in a launched coroutine, so the reset lands after the caller returns.
     */
    fun clearError() {
        viewModelScope.launch {
            _errorMsg.value = ""
        }
    }

    /**
     * Turns the 0-based next index into an episode number, so next index 2 becomes activeNid 3
     * before the url is loaded.
     */
    fun playNext() {
        viewModelScope.launch {
            clearError()
            val nextNidIndex = _uiState.value.nextNidIndex
            if (nextNidIndex != null && nextNidIndex > -1) {
                _uiState.value = _uiState.value.copy(activeNid = nextNidIndex + 1)
                loadPlayUrl()
            }
        }
    }

    /**
     * Removes an existing favorite, or stores one with the current episode, source and position;
     * both isFavor fields then become true only when no favorite existed before.
     */
    fun toggleFavor(detail: VodDetail) {
        viewModelScope.launch {
            val exists = favor.getById(detail.vodId)
            if (exists != null) {
                favor.delete(detail.vodId)
                EventBus.publish(Event.Toast("已取消收藏"))
            } else {
                favor.upsert(
                    VodFavorEntity(
                        vodId = detail.vodId,
                        id = detail.vodId,
                        vodName = detail.vodName,
                        type = detail.vodClass,
                        vodPic = detail.vodPic,
                        vodPicThumb = detail.vodPic,
                        vodActor = detail.vodActor,
                        vodBlurb = detail.vodContent,
                        vodYear = detail.vodYear,
                        nid = _uiState.value.activeNid,
                        sourceCode = _uiState.value.activeSourceCode,
                        positionMs = _uiState.value.historyPosition,
                        durationMs = null,
                        updatedAt = System.currentTimeMillis()
                    )
                )
                EventBus.publish(Event.Toast("已加入收藏"))
            }
            _uiState.value = _uiState.value.copy(
                currentVod = _uiState.value.currentVod?.copy(isFavor = exists == null),
                isFavor = exists == null
            )
        }
    }

    init {

        // The encoded argument is turned into a map, re-encoded as JSON and decoded into a
        // VodQuery.
        savedStateHandle.get<String>("query")?.let { enc ->
            val query = kson.decodeFromString<VodQuery>(Json.encodeToString(argsToMap(enc) as MutableMap<String, String>))
            // Without an id no detail is ever loaded.
            if (!query.id.isNullOrEmpty()) {
                val newState = _uiState.value.copy()
                // tid and queryVodId are set only when the query carries a tid.
                if (query.tid != null) {
                    newState.tid = query.tid
                    newState.queryVodId = query.id
                }
                viewModelScope.launch {
                    val vod = history.getById(query.id)
                    if (vod != null) {
                        vod.nid?.let { newState.activeNid = it }
                        newState.historyPosition = vod.positionMs
                    }
                    // An episode named in the query (e.g. opened from downloads) wins over history.
                    query.nid?.toIntOrNull()?.takeIf { it != newState.activeNid }?.let {
                        // A differing episode from the query resets the position so playback does
                        // not resume at another episode's offset.
                        newState.activeNid = it
                        newState.historyPosition = 0L
                    }
                    newState.isFavor = favor.getById(query.id) != null
                    // Published before loadData so the url step sees the restored episode and
                    // favor flag.
                    _uiState.value = newState
                    loadData(GetPlayInfo(query.id))
                }
            }
        }

        refreshTodayViewed()
        viewModelScope.launch {
            EventBus.events
                .filterIsInstance<Event.PromptToPlay>()
                .filter { it.eventType == EventType.PROMPT_TO_PLAY }
                .collect {
                    // A prompt to play re-reads the flag and reloads the url only when the stored
                    // url is empty, not null.
                    refreshTodayViewed()
                    // The reward was saved before this event, so the gate opens without waiting
                    // for the store to be read again.
                    if (it.granted) _todayViewed.value = true
                    val currentUrl = _uiState.value.url
                    if (currentUrl != null && currentUrl.isEmpty()) {
                        loadPlayUrl()
                    }
                }
        }
        viewModelScope.launch {
            // A strategy change may switch rewards on or off, so the gate flag is evaluated again.
            AdStrategyManager.strategy.collectLatest {
                refreshTodayViewed()
            }
        }
    }
}
