/*
 * Builds the clip player screen in Compose. VideoPlayerScreen reads player, cast and danmaku state
 * from SinglePlayerManagerViewModel flows, hosts the player's Android view, draws a danmaku layer
 * over it and hands control callbacks to VideoControllerScaffold. Three effects drive playback: a
 * lifecycle observer pauses, resumes and releases the shared player manager; one effect casts to
 * the selected device with a play url that may be refreshed; another loads the url locally unless
 * casting is active. In full screen, a remembered popup type picks which panel ControlledOverlay
 * shows: sources, episodes, speeds, skip sliders or danmaku settings. estimateDanmakuLines turns
 * the area fraction and font size into the line count shown in the danmaku panel.
 */
package com.symetor.ui.clips

import android.graphics.PixelFormat
import android.view.SurfaceView
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.data.vmodel.VodDetail
import com.symetor.extension.ifElse
import com.symetor.persist.VodViewHistoryEntity
import com.symetor.ui.pages.ControllerPopupType
import com.symetor.ui.theme.getComponentsRadius
import com.symetor.ui.theme.getDividerColor
import com.symetor.ui.theme.getContentPadding
import com.symetor.ui.theme.Nb_mobileTheme
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.SinglePlayerManagerViewModel
import com.symetor.ui.vm.ViewHistoryViewModel
import com.symetor.ui.vm.VodDetailViewModel
import com.symetor.utils.LogUtil
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Labels paired with playback rates, fastest first. SpeedOpt keys its rows by the label and marks
 * a row selected only when its rate equals the current speed exactly, so a speed not in this list
 * selects no row. It is a top-level var, so any code can replace the list.
 */
var SpeedList: List<Pair<String, Float>> = listOf(
    Pair("2倍速", 2.0f),
    Pair("1.5倍速", 1.5f),
    Pair("1.25倍速", 1.25f),
    Pair("1倍速", 1.0f),
    Pair("0.5倍速", 0.5f)
)

/**
 * Video player entry: local playback, casting, danmaku and the controller overlay.
 */
@OptIn(UnstableApi::class)
@Composable
fun VideoPlayerScreen(
    modifier: Modifier = Modifier,
    vod: VodDetail? = null,
    startPos: Long = 0,
    modifierTrans: Modifier = Modifier,
    isFullScreen: Boolean = false,
    onBack: () -> Unit = {},
    onSubtitlesLoad: () -> Unit = {},
    onOpenPlaylist: () -> Unit = {},
    onOpenEpisodes: () -> Unit = {},
    onOpenSpeedSelector: () -> Unit = {},
    onOpenSourceSelector: (Int) -> Unit = {},
    onSourceChanged: (String) -> Unit = {},
    onPlayNext: () -> Unit = {},
    aspectRatio: Float = 16f / 9f,
    playerKit: SinglePlayerManagerViewModel = hiltViewModel(),
    viewHistoryVm: ViewHistoryViewModel = hiltViewModel(),
    vodDetailViewModel: VodDetailViewModel = hiltViewModel(),
    urlFetchedAt: Long = 0
) {
    // Wrapped in rememberUpdatedState so the long-running event collector below reads the newest
    // start position without restarting when the caller passes a new one.
    val latestStartPos = rememberUpdatedState(startPos)
    // A null vod or a missing temporary url gives an empty string. That hides the player view and
    // makes both url effects return early.
    val url = vod?.tempUrl ?: ""
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val scope = rememberCoroutineScope()
    // Read inside the cast effect, which is not keyed on the fetch time, so it must see the latest
    // value rather than the one captured when the effect launched.
    val latestUrlFetchedAt by rememberUpdatedState(urlFetchedAt)
    val videoPlayerManager = playerKit.videoPlayerManager
    // The State object itself is kept, not just its value, so PlayerOneShotCollector can read the
    // player state current at the time of each event.
    val playerStateRef = playerKit.playerState.collectAsState()
    val playerState by playerStateRef
    val danmakuSettingState by playerKit.danmakuSettingState.collectAsState()
    val playerType by playerKit.playerType.collectAsState()
    val resizeMode by playerKit.resizeMode.collectAsState()
    val castState by playerKit.castState.collectAsState()

    // Seeded once from the first url and never written here; only the log in the view update reads
    // it.
    val playUrlState = remember { mutableStateOf(url) }

    val activity = LocalActivity.current
    val globalViewModel: GlobalViewModel = hiltViewModel()
    val showToast = LocalToast.current
    // Keyed on Unit, so the observer is added once when the screen enters composition and removed
    // in onDispose. After the screen leaves, no lifecycle events reach the player manager from
    // here.
    DisposableEffect(Unit) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    // A configuration change (e.g. rotation) keeps playback running
                    if (activity?.isChangingConfigurations == true) {
                        return@LifecycleEventObserver
                    }
                    videoPlayerManager.pause()
                }
                // ON_RESUME calls play with no check of whether playback was paused before the
                // stop, and also after a stop that was skipped for a configuration change.
                Lifecycle.Event.ON_RESUME -> {
                    videoPlayerManager.play()
                }
                Lifecycle.Event.ON_DESTROY -> {
                    // Release only when the activity is really finishing
                    if (activity?.isFinishing == true) {
                        videoPlayerManager.release()
                    }
                }
                else -> {}
            }
        }
        lifecycle.addObserver(lifecycleObserver)
        onDispose {
            lifecycle.removeObserver(lifecycleObserver)
        }
    }

    // Enabled only in full screen, and the callback calls onBack only in that mode.
    DebouncedBackHandler(
        enabled = isFullScreen,
        onBack = {
            LogUtil.d("BackHandler", "返回键！")
            if (isFullScreen){onBack()} else {
                LogUtil.d("BackHandler", "返回键未被拦截！")
            }
        }
    )

    // Shared with PlayerOneShotCollector along with the latest vod; it starts as null paired with
    // 0.
    val appliedKey = remember { mutableStateOf<Pair<Any?, Long>>(null to 0L) }
    val latestVod = rememberUpdatedState(vod)
    // One-shot player events (start position, auto next, errors, forced pauses)
    LaunchedEffect(Unit) {
        // Keyed on Unit, so one collector runs for as long as this composable stays in
        // composition. Changing inputs reach it through the State holders passed in. onPlayNext is
        // passed as the value captured at launch.
        playerKit.playerEventBus.events.collect(
            PlayerOneShotCollector(
                playerKit, vodDetailViewModel, latestVod, appliedKey, videoPlayerManager, onPlayNext, latestStartPos, playerStateRef
            )
        )
    }

    // Reruns whenever the url, the cast target, or the casting or connecting flag changes. It
    // returns early when there is no target, when the url is blank, or while a connection is still
    // being made.
    LaunchedEffect(url, castState.targetId, castState.casting, castState.connecting) {
        val targetId = castState.targetId
        if (targetId == null || url.isBlank()) {
            LogUtil.d(
                "VideoPlayerScreen",
                "[UPNP_CAST] LaunchedEffect skip target=$targetId casting=${castState.casting} connecting=${castState.connecting} urlBlank=${url.isBlank()}"
            )
            return@LaunchedEffect
        }
        // Waiting works because connecting is a key: when it turns false the effect reruns and
        // goes on to cast.
        if (castState.connecting) {
            LogUtil.d("VideoPlayerScreen", "[UPNP_CAST] skip cast: still connecting")
            return@LaunchedEffect
        }
        LogUtil.d("VideoPlayerScreen", "[UPNP_CAST] trigger cast url=$url target=$targetId casting=${castState.casting}")
        val now = System.currentTimeMillis()
        // Refresh the play url when it was fetched at least 3 seconds ago (or never)
        val forceRefresh = (if (latestUrlFetchedAt > 0L) now - latestUrlFetchedAt else Long.MAX_VALUE) >= 3000L
        // Example of the refresh rule: fetched at 10,000 ms with now at 11,500 ms gives 1,500,
        // below 3,000, so no forced refresh. A fetch time of 0 is treated as Long.MAX_VALUE old
        // and always forces one. A null result from the view model falls back to the current url.
        val freshUrl = vodDetailViewModel.ensureFreshPlayUrl(3000L, forceRefresh) ?: url
        // Skips only when already casting this same url and no refresh was forced, so a forced
        // refresh casts again even with an unchanged url.
        if (castState.casting && castState.lastUrl == freshUrl && !forceRefresh) {
            LogUtil.d("VideoPlayerScreen", "[UPNP_CAST] skip cast: already casting this url")
            return@LaunchedEffect
        }
        // A refresh that returns a blank string skips the cast with a warning instead of sending
        // an empty url.
        if (freshUrl.isNotBlank()) {
            LogUtil.d("VideoPlayerScreen", "[UPNP_CAST] tryCast via VideoPlayer url=$freshUrl")
            // The cast starts at the local position read from playerState when the effect runs.
            // The last argument is true only when a cast is already running and the url was
            // force-refreshed.
            playerKit.tryCastToSelectedDevice(
                freshUrl,
                vod?.vodName,
                playerState.positionMs,
                castState.casting && forceRefresh
            )
        } else {
            LogUtil.w("VideoPlayerScreen", "[UPNP_CAST] freshUrl blank; skip cast")
        }
    }

    // This effect is keyed on the casting flag, so local playback is stopped when a cast starts
    // and reloaded when it ends, and on the fetch time, so a url fetched again plays again.
    LaunchedEffect(url, urlFetchedAt, castState.casting) {
        LogUtil.println("$playerType url changed???????? : $url")
        // A blank url leaves the current player untouched: nothing is stopped or loaded.
        if (url.isBlank()) {
            return@LaunchedEffect
        }
        // While casting, the local player is stopped rather than paused, and no url is loaded.
        // When casting turns false, this effect reruns and reaches the load below.
        if (castState.casting) {
            LogUtil.d("VideoPlayerScreen", "[UPNP_CAST] Local playback suppressed because casting")
            videoPlayerManager.stop()
            return@LaunchedEffect
        }
        // Unlike the cast path, refresh is never forced here. Null falls back to the url from the
        // vod.
        val freshUrl = vodDetailViewModel.ensureFreshPlayUrl(3000L, false) ?: url
        // Order matters: the engine is switched to the collected playerType first, so the url is
        // then loaded into that engine.
        playerKit.switchPlayerIfNeeded(playerType)
        videoPlayerManager.loadUrlIfNeeded(freshUrl)
    }

    // Full screen fills the available area. Otherwise the height follows aspectRatio (16:9 by
    // default) from the full width.
    Box(
        modifier = Modifier
            .then(modifier)
            .fillMaxWidth()
            .background(Color.Black)
            .ifElse(isFullScreen, Modifier.fillMaxSize(), Modifier.aspectRatio(aspectRatio))
    ) {
        if (url.isNotEmpty()) {
            // The factory runs once per view and asks the player manager for a view already bound
            // to the player. Everything is painted black and made opaque so no transparent area
            // shows before frames arrive. At most one of the SurfaceView and TextureView branches
            // applies, chosen by the view's runtime type.
            AndroidView(
                factory = { ctx ->
                    LogUtil.d("VideoPlayerScreen", "Factory called $url")
                    val view = videoPlayerManager.createBoundView(ctx)
                    view.layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    view.setBackgroundColor(android.graphics.Color.BLACK)
                    (view as? SurfaceView)?.holder?.setFormat(PixelFormat.OPAQUE)
                    (view as? SurfaceView)?.setBackgroundColor(android.graphics.Color.BLACK)
                    (view as? TextureView)?.isOpaque = true
                    (view as? TextureView)?.setBackgroundColor(android.graphics.Color.BLACK)
                    view
                },
                modifier = Modifier
                    .then(modifierTrans)
                    .fillMaxSize()
                    .background(Color.Black)
                    // Keep the player surface out of the focus chain
                    .focusable(enabled = false)
                    .focusProperties {
                        canFocus = false
                    },
                onRelease = { },
                update = { view ->
                    LogUtil.d("VideoPlayerScreen", "Update called with URL: $url ${playUrlState.value}")
                    view.setBackgroundColor(android.graphics.Color.BLACK)
                    if (view is PlayerView) {
                        // update runs again when the state it reads changes and reapplies the
                        // collected resize mode. The checks cover both PlayerView and
                        // AspectRatioFrameLayout views. onRelease is empty, so releasing the
                        // player is left to the lifecycle observer.
                        view.resizeMode = resizeMode
                    }
                    if (view is AspectRatioFrameLayout) {
                        view.resizeMode = resizeMode
                    }
                },
            )
        }

        // Drawn over the video only when the vod has a non-empty barrage url. The layer follows
        // the player's position and playing flag, and uses the danmaku settings for size, area and
        // opacity.
        if (vod != null && vod.barrageUrl?.isNotEmpty() == true) {
            GunmakuScreen(
                modifier = Modifier.fillMaxSize()
                    .background(Color.Transparent),
                danmakuUrl = vod.barrageUrl,
                enabled = playerState.danmakuEnabled,
                progressMs = playerState.positionMs,
                playing = playerState.playing,
                size = danmakuSettingState.fontSize,
                areaPercent = danmakuSettingState.areaPercent,
                opacityPercent = danmakuSettingState.opacityPercent,
            )
        }

        // Which popup panel is open; NONE means no overlay is passed to the scaffold. Each
        // show-dialog callback toggles its own type, so pressing the same control twice closes the
        // panel.
        val showControllerPopupType = remember { mutableStateOf(ControllerPopupType.NONE) }
        val uiState by vodDetailViewModel.uiState.collectAsState()

        // Falls back to the first source when no source code matches. The result is null only when
        // there is no current vod or its source list is missing or empty.
        val activeSource by remember(uiState.currentVod, uiState.activeSourceCode) {
            derivedStateOf {
                uiState.currentVod?.vodSources?.find { it.sourceCode == uiState.activeSourceCode }
                    ?: uiState.currentVod?.vodSources?.firstOrNull()
            }
        }

        // The history entry and controller need a vod id, so a vod without one shows the video
        // with no controls.
        if (vod != null && !vod.vodId.isNullOrEmpty()) {
            // Rebuilt only when the vod id, active episode id or active source code changes. Other
            // fields, such as historyPosition, keep the values they had at that moment until one
            // of those keys changes.
            val viewHistoryEnt = remember(vod.vodId, uiState.activeNid, activeSource?.sourceCode) {
                VodViewHistoryEntity(
                    id = vod.vodId,
                    vodId = vod.vodId,
                    vodName = vod.vodName,
                    type = vod.vodClass,
                    vodPic = vod.vodPic,
                    vodPicThumb = vod.vodPic,
                    vodActor = vod.vodActor,
                    vodBlurb = vod.vodContent,
                    vodYear = vod.vodYear,
                    nid = uiState.activeNid,
                    nidLabel = vod.nidLabel,
                    sourceCode = uiState.activeSourceCode,
                    positionMs = uiState.historyPosition
                )
            }

            val errorMsg by vodDetailViewModel.errorMsg.collectAsState()
            // Panels render only in full screen. Outside it this lambda draws nothing, even when a
            // popup type is set.
            val controlledOverlay: @Composable BoxScope.() -> Unit = {
                if (isFullScreen) {
                    ControlledOverlay(
                        speed = playerState.speed,
                        controllerPopupType = showControllerPopupType.value,
                        onSourceSelected = { onSourceChanged(it) },
                        onEpisodeSelected = { onOpenSourceSelector(it) },
                        onSpeedChanged = { playerKit.setSpeed(it) },
                    )
                }
            }
            VideoControllerScaffold(
                playerUrl = errorMsg,
                resizeMode = resizeMode,
                vodInfo = viewHistoryEnt,
                playerState = playerState,
                isFullScreen = isFullScreen,
                danmakuSettingEnabled = playerState.danmakuEnabled,
                onPlayerBack = {
                    if (isFullScreen) {
                        // The popup is cleared before onBack, so leaving full screen never leaves
                        // a panel open.
                        showControllerPopupType.value = ControllerPopupType.NONE
                        onBack()
                    } else {
                        // Outside full screen, the player's back button opens the episodes list
                        // instead of leaving.
                        onOpenEpisodes()
                    }
                },
                onToggleControllerPopupManage = { showControllerPopupType.value = ControllerPopupType.NONE },
                onBack = onBack,
                onSubtitlesLoad = onSubtitlesLoad,
                onToggleControllerPopupFullSettings = {
                    playerKit.toggleResize()
                },
                onPlayPause = {
                    if (url.isBlank()){
                        // A blank url means there is nothing to play yet, so play/pause asks for a
                        // play url. Otherwise the error is cleared before playback is toggled.
                        vodDetailViewModel.loadPlayUrl()
                    }else{
                        vodDetailViewModel.clearError()
                        playerKit.onPlayPause()
                    }
                },
                onSeekTo = { videoPlayerManager.seekTo(it) },
                onReloadPlayerSettings = {
                    vodDetailViewModel.loadPlayUrl()
                },
                onShowPlayerSourceListDialog = {
                    if (!isFullScreen){
                        onOpenSpeedSelector()
                    }else{
                        showControllerPopupType.value = if (showControllerPopupType.value == ControllerPopupType.SOURCE) ControllerPopupType.NONE else ControllerPopupType.SOURCE
                    }
                },
                onShowSpeedSelectorDialog = { showControllerPopupType.value = if (showControllerPopupType.value == ControllerPopupType.SPEED) ControllerPopupType.NONE else ControllerPopupType.SPEED },
                onShowEpisodesListDialog = { showControllerPopupType.value = if (showControllerPopupType.value == ControllerPopupType.EPISODE) ControllerPopupType.NONE else ControllerPopupType.EPISODE },
                onShowDanmakuSettingDialog = { showControllerPopupType.value = if (showControllerPopupType.value == ControllerPopupType.DanmakuSetting) ControllerPopupType.NONE else ControllerPopupType.DanmakuSetting },
                onToggleDanmaku = { _ ->
                    playerKit.onToggleDanmaku()
                },
                onShowSkipTrailSettingDialog = { showControllerPopupType.value = if (showControllerPopupType.value == ControllerPopupType.SKIPTrail) ControllerPopupType.NONE else ControllerPopupType.SKIPTrail },
                onSpeedChange = { playerKit.setSpeed(it) },
                onResetSpeed = { playerKit.setSpeed(1.0f) },
                isCasting = castState.casting,
                onCastToLan = {
                    // With no renderer chosen yet, open the cast page to pick one; the cast effect
                    // above sends the episode once a target is set.
                    if (castState.targetId == null) {
                        globalViewModel.emitNavEvent(NavigationEvent.NavigateTo(Route.Cast()))
                    } else scope.launch {
                        // Unlike the cast effect, a tap always forces a fresh url and passes false
                        // as the last argument.
                        val freshUrl = vodDetailViewModel.ensureFreshPlayUrl(3000L, true) ?: url
                        if (freshUrl.isBlank()) {
                            LogUtil.w("VideoPlayerScreen", "[UPNP_CAST] freshUrl blank; skip cast")
                            return@launch
                        }
                        playerKit.tryCastToSelectedDevice(freshUrl, vod.vodName, playerState.positionMs, false)
                    }
                },
                onStopCasting = {
                    playerKit.stopCasting()
                },
                onOpenPlaylist = onOpenPlaylist,
                onSaveHistory = viewHistoryVm::updateOrSaveToHistory,
                controlledOverlay = if (showControllerPopupType.value == ControllerPopupType.NONE) null else controlledOverlay,
            )
        }
    }
}

/**
 * Lists the current vod's sources ordered by their sort field, marks the active one and reports
 * the tapped source code. The view model comes from hiltViewModel, which returns the instance
 * already held by the same owner and key, if one exists.
 */
@Composable
fun SourceOpt(
    onSelectSourceNid: (String) -> Unit = {},
    model: VodDetailViewModel = hiltViewModel(),
) {
    val uiState by model.uiState.collectAsState()

    val currentVod = uiState.currentVod
    // No current vod or no sources gives an empty list, and so an empty column.
    val sources = currentVod?.vodSources?.sortedBy { it.sort }?.map { source ->
        IOSMenuItem(
            label = source.sourceName,
            value = source.sourceCode,
        )
    } ?: emptyList()
    // Selection compares each row's value with the code of uiState.activeSource; when that is
    // null, no row is marked.
    val activeSource = uiState.activeSource
    LazyColumn(
        modifier = Modifier
            .clip(RoundedCornerShape(getComponentsRadius()))
            .fillMaxSize()
            .background(getDividerColor()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Keys join the code and the name, so sources that share a code but differ in name get
        // distinct keys. An exactly repeated pair would repeat a key, which LazyColumn rejects.
        items(sources, key = { it.value + "-" + it.label }) { item ->
            IOSMenuItemRow(
                menuItem = item,
                modifier = Modifier,
                isSelected = activeSource?.sourceCode == item.value,
                onClick = { sourceCode -> onSelectSourceNid(sourceCode) }
            )
        }
    }
}

/**
 * Renders SpeedList with the exactly matching row highlighted; a tap calls onSelectSpeed with that
 * row's rate. The panel holds no state, so the highlight moves only when the caller passes a new
 * currentSpeed.
 */
@Composable
fun SpeedOpt(
    currentSpeed: Float = 1.0f,
    onSelectSpeed: (Float) -> Unit = {}
) {
    LazyColumn(
        modifier = Modifier
            .clip(RoundedCornerShape(getComponentsRadius()))
            .fillMaxSize()
            .background(getDividerColor()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        items(SpeedList, key = { it.first }) { speedItem ->
            val isSelected = currentSpeed == speedItem.second
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(if (isSelected) Color(0xFF2C2C2E) else Color.Transparent)
                    .clickable(onClick = { onSelectSpeed(speedItem.second) })
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = speedItem.first,
                    color = if (isSelected) Color.White else Color.White.copy(alpha = 0.7f),
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
    }
}

/**
 * Edits the intro and outro skip seconds locally and reports every change at once, with the
 * enabled flag and the (start, end) pair. enabledState and startState reset when start changes;
 * endState resets when end changes.
 */
@Composable
fun SkipTrail(
    enabled: Boolean = true,
    start: Int = 0,
    end: Int = 0,
    onValueChanged: (Boolean, Pair<Int, Int>) -> Unit = { _, _ -> },
) {
    var enabledState by remember(start) { mutableStateOf(enabled) }
    var startState by remember(start) { mutableIntStateOf(start) }
    var endState by remember(end) { mutableIntStateOf(end) }

    // Slider upper bound in seconds
    val maxSeconds = 300

    LazyColumn(
        modifier = Modifier
            .clip(RoundedCornerShape(getComponentsRadius()))
            .fillMaxSize()
            .background(getDividerColor())
            .padding(getContentPadding()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header with enable toggle
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = "Skip intro / outro",
                    color = if (enabledState) Color.White else Color.Gray,
                )
                // Toggling reports the current pair unchanged along with the new flag, so the
                // caller always receives all three values together.
                Switch(
                    checked = enabledState,
                    onCheckedChange = {
                        enabledState = it
                        onValueChanged(it, Pair(startState, endState))
                    }
                )
            }
        }

        item { HorizontalDivider(color = Color.White.copy(alpha = 0.1f)) }

        // Leading skip value
        item {
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "Intro", color = if (enabledState) Color.White else Color.Gray)
                    Text(text = "$startState s", color = if (enabledState) Color.White else Color.Gray)
                }
                // Slider floats are truncated by toInt, so 12.9 becomes 12. Every drag step calls
                // onValueChanged, not only the last one.
                Slider(
                    value = startState.toFloat(),
                    onValueChange = {
                        startState = it.toInt()
                        onValueChanged(enabledState, Pair(startState, endState))
                    },
                    valueRange = 0f..maxSeconds.toFloat(),
                    enabled = enabledState,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }

        item { HorizontalDivider(color = Color.White.copy(alpha = 0.1f)) }

        // Trailing skip value
        item {
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "Outro", color = if (enabledState) Color.White else Color.Gray)
                    Text(text = "$endState s", color = if (enabledState) Color.White else Color.Gray)
                }
                // Same 0..300 second range and truncation as the intro slider. The two values are
                // not checked against each other.
                Slider(
                    value = endState.toFloat(),
                    onValueChange = {
                        endState = it.toInt()
                        onValueChanged(enabledState, Pair(startState, endState))
                    },
                    valueRange = 0f..maxSeconds.toFloat(),
                    enabled = enabledState,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * Danmaku setting panel: font size, display area and opacity.
 */
@Composable
fun DanmakuSettingPanel(
    fontSize: SinglePlayerManagerViewModel.DanmakuFontSize,
    areaPercent: Float,
    opacityPercent: Float,
    onFontSizeChange: (SinglePlayerManagerViewModel.DanmakuFontSize) -> Unit,
    onAreaChange: (Float) -> Unit,
    onOpacityChange: (Float) -> Unit,
) {
    // Slider positions live in local state during a drag and are sent up only in
    // onValueChangeFinished, so the view model sees one update per drag. Keying remember on the
    // incoming value resets the local state when the stored value changes.
    var areaState by remember(areaPercent) { mutableFloatStateOf(areaPercent) }
    var opacityState by remember(opacityPercent) { mutableFloatStateOf(opacityPercent) }

    // Font size buttons apply immediately, unlike the sliders; the button for the current size is
    // drawn white, the others gray.
    val fontSizes = listOf(
        "小" to SinglePlayerManagerViewModel.DanmakuFontSize.SMALL,
        "中" to SinglePlayerManagerViewModel.DanmakuFontSize.MEDIUM,
        "大" to SinglePlayerManagerViewModel.DanmakuFontSize.LARGE
    )

    LazyColumn(
        modifier = Modifier
            .clip(RoundedCornerShape(getComponentsRadius()))
            .fillMaxSize()
            .background(getDividerColor())
            .padding(getContentPadding()),
        verticalArrangement = Arrangement.spacedBy(getContentPadding()),
    ) {
        item {
            Text(
                text = "Danmaku settings",
                color = Color.White,
                fontWeight = FontWeight.Medium
            )
        }
        item {
            Row(modifier = Modifier.fillMaxWidth()) {
                fontSizes.forEach { (label, size) ->
                    TextButton(
                        onClick = { onFontSizeChange(size) },
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(
                            text = label,
                            color = if (fontSize == size) Color.White else Color.Gray
                        )
                    }
                }
            }
        }
        item {
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "Display area", color = Color.White)
                    // Shows the percent and the estimated line count. For example, area 0.6 at
                    // MEDIUM gives normalized 0.5 and base 22, so the label reads "60% / 22".
                    Text(
                        text = "${(areaState * 100).roundToInt()}% / ${estimateDanmakuLines(areaState, fontSize)}",
                        color = Color.White
                    )
                }
                // The 0.2..1.0 range matches the clamp in estimateDanmakuLines, so every position
                // maps to the 4..40 line scale.
                Slider(
                    value = areaState,
                    onValueChange = { areaState = it },
                    onValueChangeFinished = { onAreaChange(areaState) },
                    valueRange = 0.2f..1.0f,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        item {
            Column(modifier = Modifier.fillMaxWidth()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "Opacity", color = Color.White)
                    Text(text = "${(opacityState * 100).roundToInt()}%", color = Color.White)
                }
                // Shares the area slider's 0.2..1.0 range and its update on release.
                Slider(
                    value = opacityState,
                    onValueChange = { opacityState = it },
                    onValueChangeFinished = { onOpacityChange(opacityState) },
                    valueRange = 0.2f..1.0f,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * Estimate maximum lines from the area fraction (0.2..1.0) and font size
 */
internal fun estimateDanmakuLines(
    areaPercent: Float,
    fontSize: SinglePlayerManagerViewModel.DanmakuFontSize
): Int {
    // Maps the clamped area onto 0..1: an area of 0.2 gives 0, 1.0 gives 1, and values outside the
    // range are clamped first.
    val normalized = ((areaPercent.coerceIn(0.2f, 1.0f) - 0.2f) / 0.8f)
    val baseLines = normalized * 36f + 4f  // 4-40 lines
    val reference = SinglePlayerManagerViewModel.DanmakuFontSize.MEDIUM.scaleFactor()
    val current = fontSize.scaleFactor()
    // Larger fonts fit fewer lines. At area 1.0, LARGE gives 40 × (1.0 / 1.25) = 32, while SMALL
    // gives 40 / 0.85 ≈ 47.1.
    val scaled = baseLines * (reference / current)
    // Rounds, then clamps to 4..40. SMALL at area 1.0 is cut from about 47 to 40, and SMALL at
    // area 0.2 gives 4 / 0.85 ≈ 4.7, which rounds to 5.
    return scaled.roundToInt().coerceIn(4, 40)
}

/**
 * Relative text scale for each size, with MEDIUM as 1.0. Being private, it is used only by
 * estimateDanmakuLines.
 */
private fun SinglePlayerManagerViewModel.DanmakuFontSize.scaleFactor(): Float {
    return when (this) {
        SinglePlayerManagerViewModel.DanmakuFontSize.SMALL -> 0.85f
        SinglePlayerManagerViewModel.DanmakuFontSize.MEDIUM -> 1.0f
        SinglePlayerManagerViewModel.DanmakuFontSize.LARGE -> 1.25f
    }
}

/**
 * Chooses one panel by popup type; NONE and any unlisted type draw nothing. The episode, skip and
 * danmaku branches get their view models through hiltViewModel here instead of taking them as
 * parameters. Each branch reports choices through its own callback or view model update.
 */
@Composable
fun ControlledOverlay(
    speed: Float = 1.0f,
    controllerPopupType: ControllerPopupType,
    onSourceSelected: (String) -> Unit = {},
    onEpisodeSelected: (Int) -> Unit = {},
    onSpeedChanged: (Float) -> Unit = {},
) {
    when (controllerPopupType) {
        ControllerPopupType.SOURCE -> {
            SourceOpt(onSelectSourceNid = { sc -> onSourceSelected(sc) })
        }
        ControllerPopupType.EPISODE -> {
            // Repeats VideoPlayerScreen's source lookup, with the same first-source fallback, so
            // the episode list follows the source the screen uses.
            val model = hiltViewModel<VodDetailViewModel>()
            val uiState by model.uiState.collectAsState()
            val activeSource by remember(uiState.currentVod, uiState.activeSourceCode) {
                derivedStateOf {
                    uiState.currentVod?.vodSources?.find { it.sourceCode == uiState.activeSourceCode }
                        ?: uiState.currentVod?.vodSources?.firstOrNull()
                }
            }
            // Picking an episode sends only its nid to onEpisodeSelected; the second onPick
            // argument is ignored.
            EpisodesHoist(
                modifier = Modifier
                    .clip(RoundedCornerShape(getComponentsRadius()))
                    .fillMaxSize()
                    .background(getDividerColor()),
                source = activeSource,
                currentNid = uiState.activeNid,
                downloadMode = false,
                onPick = { ep, _ -> onEpisodeSelected(ep.nid) },
            )
        }
        ControllerPopupType.SPEED -> {
            // Receives the speed from playerState, so the highlighted row moves once setSpeed
            // changes the player's speed.
            SpeedOpt(speed, onSpeedChanged)
        }
        ControllerPopupType.SKIPTrail -> {
            val model = hiltViewModel<SinglePlayerManagerViewModel>()
            // Every slider step goes straight to updateSkipState, so the view model receives each
            // intermediate value.
            val skipState by model.skipState.collectAsState()
            SkipTrail(
                enabled = skipState.enabled,
                start = skipState.start,
                end = skipState.end,
                onValueChanged = { enabled, pair ->
                    model.updateSkipState(enabled, pair)
                },
            )
        }
        ControllerPopupType.DanmakuSetting -> {
            val model = hiltViewModel<SinglePlayerManagerViewModel>()
            val danmakuSettingState by model.danmakuSettingState.collectAsState()
            DanmakuSettingPanel(
                fontSize = danmakuSettingState.fontSize,
                areaPercent = danmakuSettingState.areaPercent,
                opacityPercent = danmakuSettingState.opacityPercent,
                onFontSizeChange = { model.updateDanmakuFontSize(it) },
                onAreaChange = { model.updateDanmakuArea(it) },
                onOpacityChange = { model.updateDanmakuOpacity(it) },
            )
        }
        else -> {}
    }
}

/**
 * Previews the source list inside the app theme, using its default callback and view model.
 */
@Preview
@Composable
fun SourceOptPreview() {
    Nb_mobileTheme {
        SourceOpt()
    }
}
