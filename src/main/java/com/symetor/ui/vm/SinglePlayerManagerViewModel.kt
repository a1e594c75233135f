/*
 * Holds the UI state of one player and drives it. Player events come in through playerEventBus and
 * are folded into playerState, while a 500 ms ticker polls the position, duration and buffer and
 * applies the intro and outro skips. Skip settings, danmaku settings and the core type are read
 * from UserStore as eagerly started StateFlows and are written back through it. For casting, the
 * local CastState is combined with the cast manager's routes, its selected route and a suppressed
 * target, so a device that was stopped or failed is not offered as a target until the selection
 * changes.
 */
package com.symetor.ui.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.ui.AspectRatioFrameLayout
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.Event
import com.symetor.agent.EventBus
import com.symetor.data.player.PlayerOneShot
import com.symetor.data.player.PlayerState
import com.symetor.persist.UserStore
import com.symetor.player.CastBackend
import com.symetor.player.CastManagerSwitcher
import com.symetor.player.PlayerEventBus
import com.symetor.agent.ExoDownloadModule
import com.symetor.player.VideoPlayerManager
import com.symetor.utils.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

/**
 * 单个播放器的状态与控制：本地播放（VideoPlayerManager）、进度、倍速、画面比例、弹幕、片头片尾跳过与投屏。
 */
@HiltViewModel
class SinglePlayerManagerViewModel @Inject constructor(
    @ApplicationContext context: Context,
    val playerEventBus: PlayerEventBus,
    private val userStore: UserStore,
    private val castManager: CastManagerSwitcher,
    exo: ExoDownloadModule,
) : ViewModel() {

    enum class DanmakuFontSize { SMALL, MEDIUM, LARGE }

    /** 片头/片尾跳过，单位秒 */
    @Serializable
    data class SkipState(
        val enabled: Boolean = false,
        val start: Int = 0,
        val end: Int = 0,
    )

    /**
     * These defaults are also the initial value of danmakuSettingState: medium font, 60% of the
     * area and full opacity.
     */
    @Serializable
    data class DanmakuSettingState(
        val fontSize: DanmakuFontSize = DanmakuFontSize.MEDIUM,
        val areaPercent: Float = 0.6f,
        val opacityPercent: Float = 1.0f,
    )

    /** targetId: 已选中的投屏设备；casting: 远端正在播放 lastUrl；connecting: 正在发送 */
    data class CastState(
        val targetId: String? = null,
        val casting: Boolean = false,
        val connecting: Boolean = false,
        val lastUrl: String? = null,
    )

    /**
     * type holds the route description, or an empty string when the route has none.
     */
    data class CastDeviceUi(
        val id: String,
        val name: String,
        val isSelected: Boolean,
        val backend: CastBackend,
        val type: String,
    )

    /**
     * Created along with the ViewModel and released in onCleared.
     */
    val videoPlayerManager = VideoPlayerManager(context, playerEventBus, exo)

    private val _playerState = MutableStateFlow(PlayerState())
    val playerState: StateFlow<PlayerState> = _playerState.asStateFlow()

    /**
     * Starts at FIT, and toggleResize only switches between FIT and ZOOM.
     */
    private val _resizeMode = MutableStateFlow(AspectRatioFrameLayout.RESIZE_MODE_FIT)
    val resizeMode: StateFlow<Int> = _resizeMode.asStateFlow()

    // 设置页“快速模式内核”开关：fast → EXO_PLAYER，否则沿用管理器默认类型
    val playerType: StateFlow<VideoPlayerManager.PlayerType> = userStore.videoPlayerCoreFlow()
        .map { if (it) VideoPlayerManager.PlayerType.EXO_PLAYER else VideoPlayerManager.PlayerType.VLC_PLAYER }
        .stateIn(viewModelScope, SharingStarted.Eagerly, videoPlayerManager.currentPlayerType)

    /**
     * Started eagerly, so applySkip reads the last stored SkipState, or the defaults until the
     * store emits.
     */
    val skipState: StateFlow<SkipState> = userStore.skipStateFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, SkipState())

    /**
     * Each updateDanmaku* method copies this current value and changes one field, so every write
     * keeps the other two settings.
     */
    val danmakuSettingState: StateFlow<DanmakuSettingState> = userStore.danmakuSettingFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, DanmakuSettingState())

    // ----------------- 投屏 -----------------

    private val _cast = MutableStateFlow(CastState())
    // 停止或失败后的设备不再作为目标，直到选择发生变化，避免播放页反复自动投屏
    private val suppressedTarget = MutableStateFlow<String?>(null)
    /**
     * Kept when the target is cleared, so retryCast can still reach the last device tried.
     */
    private var lastTargetId: String? = null

    /**
     * targetId is the selected route only if it is not suppressed and a route with that id
     * supports remote playback. Otherwise it is null, for example when the selected id is missing
     * from routes.
     */
    val castState: StateFlow<CastState> = combine(
        _cast, castManager.selectedRouteId, castManager.routes, suppressedTarget
    ) { state, selected, routes, suppressed ->
        state.copy(targetId = selected?.takeIf { id ->
            id != suppressed && routes.any { it.id == id && it.supportsRemotePlayback }
        })
    }.stateIn(viewModelScope, SharingStarted.Eagerly, CastState())

    /**
     * A device counts as selected if its route says so or if its id matches selectedRouteId.
     */
    val castDevices: StateFlow<List<CastDeviceUi>> = combine(
        castManager.routes, castManager.selectedRouteId
    ) { routes, selected ->
        routes.map {
            CastDeviceUi(
                id = it.id,
                name = it.name,
                isSelected = it.isSelected || it.id == selected,
                backend = it.backend,
                type = it.description.orEmpty()
            )
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val castScanning: StateFlow<Boolean> = castManager.isScanning
    val castBackend: StateFlow<CastBackend> = castManager.backend

    /**
     * startProgressTicker returns early while this job is active, so at most one ticker runs at a
     * time.
     */
    private var tickerJob: Job? = null
    private var castJob: Job? = null
    /**
     * These flags are per episode. SourceChanged resets them, and applySkip sets them, so each
     * skip happens at most once for each source.
     */
    private var introHandled = false
    private var outroHandled = false

    init {
        viewModelScope.launch {
            // 播放器尚未创建时先采用设置中的内核类型，避免已绑定的视图随后被切换掉
            playerType.collect {
                // The setting is applied only while no player exists. Once the player is ready, a
                // later change is not applied here.
                if (!videoPlayerManager.isReady()) videoPlayerManager.currentPlayerType = it
            }
        }
        viewModelScope.launch {
            castManager.selectedRouteId.collect {
                // This also runs on the current value. When the selection moves to any id other
                // than the suppressed one, the suppression is cleared.
                if (it != suppressedTarget.value) suppressedTarget.value = null
            }
        }
        viewModelScope.launch {
            // Events are handled one at a time, in the order they are emitted.
            playerEventBus.events.collect { onPlayerEvent(it) }
        }
    }

    private fun onPlayerEvent(event: PlayerOneShot) {
        when (event) {
            is PlayerOneShot.PlayingChanged -> {
                _playerState.update { it.copy(playing = event.playing) }
                AdStrategyManager.markPlaybackPlaying(event.playing)
                // A playing event starts the ticker, but a pause does not stop it, so the ticker
                // keeps polling while paused.
                if (event.playing) startProgressTicker()
            }
            is PlayerOneShot.Prepared -> _playerState.update {
                // A negative duration is clamped to 0, which applySkip treats as unknown.
                it.copy(durationMs = event.durationMs.coerceAtLeast(0L), buffering = false, error = null)
            }
            is PlayerOneShot.Buffering, PlayerOneShot.BufferingStart -> _playerState.update { it.copy(buffering = true) }
            PlayerOneShot.BufferingEnd -> _playerState.update { it.copy(buffering = false) }
            is PlayerOneShot.SeekComplete -> _playerState.update { it.copy(positionMs = event.toMs) }
            is PlayerOneShot.SourceChanged -> {
                // 新的一集：重新判断片头片尾
                introHandled = false
                outroHandled = false
                // Position, duration and buffer reset to 0 until the new source reports them. The
                // playing flag and speed are kept.
                _playerState.update { it.copy(positionMs = 0L, durationMs = 0L, bufferedMs = 0L, error = null) }
            }
            is PlayerOneShot.Error -> {
                _playerState.update { it.copy(playing = false, buffering = false, error = event.throwable) }
                // Error is the only event that stops the ticker.
                stopProgressTicker()
            }
            PlayerOneShot.Completed -> _playerState.update { it.copy(playing = false) }
            else -> {}
        }
    }

    // ----------------- 播放控制 -----------------

    fun setSpeed(speed: Float) {
        videoPlayerManager.setSpeed(speed)
        // State records the requested speed without reading it back from the player.
        _playerState.update { it.copy(speed = speed) }
    }

    fun onPlayPause() {
        // The playing flag is not set here. It changes when the next PlayingChanged event or tick
        // arrives.
        videoPlayerManager.togglePlay()
    }

    fun onPause() {
        videoPlayerManager.pause()
        // Unlike onPlayPause, this sets playing to false at once instead of waiting for an event.
        _playerState.update { it.copy(playing = false) }
    }

    fun onToggleDanmaku() {
        // This changes the UI state only. Nothing is sent to the player or saved to UserStore.
        _playerState.update { it.copy(danmakuEnabled = !it.danmakuEnabled) }
    }

    fun toggleResize() {
        _resizeMode.update {
            if (it == AspectRatioFrameLayout.RESIZE_MODE_FIT) AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            else AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
    }

    fun switchPlayerIfNeeded(type: VideoPlayerManager.PlayerType) {
        // Switches when no player exists yet or when the type differs. Passing the current type to
        // a ready player does nothing.
        if (!videoPlayerManager.isReady() || videoPlayerManager.currentPlayerType != type) {
            videoPlayerManager.switchPlayer(type)
        }
    }

    fun startProgressTicker() {
        // A job that was cancelled or has finished is not active, so it gets replaced.
        if (tickerJob?.isActive == true) return
        tickerJob = viewModelScope.launch {
            while (isActive) {
                tick()
                // Polls about every 500 ms, so position updates and skip checks lag by up to that
                // long.
                delay(500L)
            }
        }
    }

    fun stopProgressTicker() {
        tickerJob?.cancel()
        tickerJob = null
    }

    /** 立即刷新一次进度（如首帧渲染后），并确保计时器在运行 */
    fun forceProgressTicker() {
        // tick runs on the calling thread before the loop starts. If the ticker is already
        // running, this is just one extra refresh.
        tick()
        startProgressTicker()
    }

    private fun tick() {
        val m = videoPlayerManager
        // 时长未知时 ExoPlayer 返回 C.TIME_UNSET（负数）
        val duration = m.getDuration().coerceAtLeast(0L)
        val position = m.getCurrentPosition()
        _playerState.update {
            // The playing flag comes from the player here, so it overwrites whatever onPause or an
            // event set.
            it.copy(positionMs = position, durationMs = duration, bufferedMs = m.getBufferedPosition(), playing = m.isPlaying())
        }
        // The skip logic gets the same clamped duration that is stored in state.
        applySkip(position, duration)
    }

    private fun applySkip(position: Long, duration: Long) {
        val skip = skipState.value
        // While skipping is off or the duration is unknown (0), nothing is marked handled, so the
        // checks run again on later ticks.
        if (!skip.enabled || duration <= 0L) return
        // The settings are in seconds, so a start of 90 and an end of 120 become 90,000 ms and
        // 120,000 ms.
        val startMs = skip.start * 1000L
        val endMs = skip.end * 1000L
        if (!introHandled) {
            // Marked handled on the first tick with a known duration, whether or not it seeks, so
            // seeking back to the intro later never skips again.
            introHandled = true
            // 已续播到片头之后则不再跳
            if (startMs in 1 until duration && position < startMs) {
                // Seeks only if startMs is between 1 and duration and the position is still before
                // it. A start of 0 means no intro skip.
                videoPlayerManager.seekTo(startMs)
            }
        }
        // The outro fires once the remaining time is within endMs. With a duration of 2,700,000 ms
        // and an end of 120 s, it fires at a position of 2,580,000 ms or later.
        if (!outroHandled && endMs in 1 until duration && position >= duration - endMs) {
            // The flag is set before emitting, so later ticks in the same episode do not emit
            // Completed again.
            outroHandled = true
            // 到达片尾：按播放完成处理（自动下一集）
            playerEventBus.emit(PlayerOneShot.Completed)
        }
    }

    // ----------------- 弹幕与跳过设置 -----------------

    fun updateSkipState(enabled: Boolean, pair: Pair<Int, Int>) {
        viewModelScope.launch {
            // pair.first is the intro start and pair.second is the outro length, both in seconds.
            userStore.setSkipState(SkipState(enabled, pair.first, pair.second))
        }
    }

    fun updateDanmakuFontSize(size: DanmakuFontSize) {
        viewModelScope.launch {
            userStore.setDanmakuSetting(danmakuSettingState.value.copy(fontSize = size))
        }
    }

    fun updateDanmakuArea(percent: Float) {
        viewModelScope.launch {
            userStore.setDanmakuSetting(danmakuSettingState.value.copy(areaPercent = percent))
        }
    }

    fun updateDanmakuOpacity(percent: Float) {
        viewModelScope.launch {
            userStore.setDanmakuSetting(danmakuSettingState.value.copy(opacityPercent = percent))
        }
    }

    // ----------------- 投屏控制 -----------------

    fun refreshCastDevices() {
        castManager.refresh()
    }

    // 切换投屏方式（系统投屏 / DLNA），保存后重新搜索设备
    fun switchCastBackend(backend: CastBackend) {
        viewModelScope.launch { castManager.setBackend(backend) }
    }

    fun selectCastDevice(device: CastDeviceUi) {
        // Clears the suppression first, so choosing a device that was stopped or failed makes it a
        // target again.
        suppressedTarget.value = null
        castManager.selectRoute(device.id)
    }

    /**
     * 把 url 发送到已选设备。replace 为 false 时，同一地址正在投屏则不重复发送。
     */
    fun tryCastToSelectedDevice(url: String, title: String?, positionMs: Long, replace: Boolean) {
        // Reads the filtered targetId, so a suppressed route, or one without remote playback,
        // counts as no target.
        val targetId = castState.value.targetId
        if (targetId == null) {
            LogUtil.w(TAG, "$LOG_PREFIX no cast target selected")
            // With no target, the device search restarts and a toast asks the user to choose a
            // device.
            refreshCastDevices()
            viewModelScope.launch { EventBus.publish(Event.Toast("请先选择投屏设备")) }
            return
        }
        val state = _cast.value
        // Only one send runs at a time. While connecting, new requests are dropped, not queued.
        if (state.connecting) return
        // If the same url is already casting, the send is skipped unless replace is true. A
        // different url always sends again.
        if (state.casting && state.lastUrl == url && !replace) return
        castTo(targetId, url, title, positionMs)
    }

    /** 用新的地址重新投到上一次的设备 */
    fun retryCast(url: String, title: String?, positionMs: Long) {
        // Falls back to lastTargetId when the current target is null, for example after a failure
        // suppressed it. With neither, it returns without doing anything.
        val target = castState.value.targetId ?: lastTargetId ?: return
        // Cancels any send in progress, whereas tryCastToSelectedDevice drops the new request
        // instead.
        castJob?.cancel()
        suppressedTarget.value = null
        if (castManager.selectedRouteId.value != target) castManager.selectRoute(target)
        castTo(target, url, title, positionMs)
    }

    private fun castTo(targetId: String, url: String, title: String?, positionMs: Long) {
        // Recorded before the send, so retryCast can use this device even if the send fails.
        lastTargetId = targetId
        castJob = viewModelScope.launch {
            _cast.update { it.copy(connecting = true) }
            val session = try {
                castManager.playRemote(url, title, positionMs)
            } catch (e: CancellationException) {
                // Cancellation is rethrown, so cancelling castJob stops the coroutine instead of
                // being treated as a failed send.
                throw e
            } catch (e: Exception) {
                LogUtil.e(TAG, "$LOG_PREFIX playRemote failed", e)
                // Any other exception is logged and handled like a null session.
                null
            }
            if (session != null) {
                LogUtil.d(TAG, "$LOG_PREFIX casting on ${session.routeName}")
                _cast.update { it.copy(casting = true, connecting = false, lastUrl = url) }
            } else {
                // 失败的设备不再自动重投，直到重新选择或 retryCast
                suppressedTarget.value = targetId
                // Clearing the selection removes targetId from castState.
                castManager.selectRoute(null)
                _cast.update { it.copy(casting = false, connecting = false) }
                EventBus.publish(Event.Toast("投屏失败，请重试"))
            }
        }
    }

    fun stopCasting() {
        castJob?.cancel()
        // Suppresses the current target before stopping, so the page does not cast to it again
        // until the selection changes.
        suppressedTarget.value = castState.value.targetId
        castManager.stopRemote()
        // Resets every CastState field, including lastUrl. lastTargetId is kept for retryCast.
        _cast.value = CastState()
    }

    override fun onCleared() {
        stopProgressTicker()
        // Reports not playing only when a player exists, and the player is released either way.
        if (videoPlayerManager.isReady()) {
            AdStrategyManager.markPlaybackPlaying(false)
        }
        videoPlayerManager.release()
        super.onCleared()
    }

    private companion object {
        const val TAG = "SinglePlayerManagerVM"
        const val LOG_PREFIX = "[UPNP_CAST]"
    }
}
