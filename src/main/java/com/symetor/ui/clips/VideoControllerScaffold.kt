/*
 * Draws the player's control layer and keeps its show and hide state. One set of remembered state
 * holders is created here and passed by reference to the tap handler, the drag handlers, the
 * auto-hide effect, the top overlay and the lock toggle, so all of them read and write the same
 * visible, locked, interacting, suppression and hide-job values. Gestures write their feedback
 * into the shared HUD state, which the centre label draws. The bars fade in and out together,
 * while the lock toggle, the centre notice and the popup overlay each follow their own condition.
 */
package com.symetor.ui.clips

import android.content.Context
import android.media.AudioManager
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.symetor.data.player.PlayerState
import com.symetor.persist.VodViewHistoryEntity
import kotlinx.coroutines.Job

/** Controls stay up this long after the last interaction. */
private const val CONTROLLER_AUTO_HIDE_MILLIS = 4000L

/**
 * Controller layer drawn over the player surface: tap / long-press / drag gestures with their HUD,
 * the top bar, the bottom progress bar (plus the popup buttons in full screen), the lock toggle,
 * the error and casting notices, and the popup overlay. History is saved while this is shown.
 */
@Composable
fun VideoControllerScaffold(
    playerUrl: String?,
    resizeMode: Int,
    vodInfo: VodViewHistoryEntity,
    playerState: PlayerState,
    isFullScreen: Boolean,
    danmakuSettingEnabled: Boolean,
    onPlayerBack: () -> Unit,
    onToggleControllerPopupManage: () -> Unit,
    onBack: () -> Unit,
    onSubtitlesLoad: () -> Unit,
    onToggleControllerPopupFullSettings: () -> Unit,
    onPlayPause: () -> Unit,
    onSeekTo: (Long) -> Unit,
    onReloadPlayerSettings: () -> Unit,
    onShowPlayerSourceListDialog: () -> Unit,
    onShowSpeedSelectorDialog: () -> Unit,
    onShowEpisodesListDialog: () -> Unit,
    onShowDanmakuSettingDialog: () -> Unit,
    onToggleDanmaku: (Boolean) -> Unit,
    onShowSkipTrailSettingDialog: () -> Unit,
    onSpeedChange: (Float) -> Unit,
    onResetSpeed: () -> Unit,
    isCasting: Boolean,
    onCastToLan: () -> Unit,
    onStopCasting: () -> Unit,
    onOpenPlaylist: () -> Unit,
    onSaveHistory: (VodViewHistoryEntity) -> Unit,
    controlledOverlay: (@Composable BoxScope.() -> Unit)?,
) {
    // This scope launches the hide and HUD-clear jobs. Compose cancels it when the scaffold leaves
    // composition, so those jobs end with it.
    val scope = rememberCoroutineScope()
    // This may be null, so picture-in-picture is guarded with let and the brightness handler
    // receives a nullable activity.
    val activity = LocalActivity.current
    val context = LocalContext.current
    val density = LocalDensity.current
    val audioManager = remember(context) { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }

    // The controls start shown, so the first auto-hide countdown begins as soon as the effect
    // below launches.
    val visible = remember { mutableStateOf(true) }
    val locked = remember { mutableStateOf(false) }
    val userInteracting = remember { mutableStateOf(false) }
    // This holds a wall-clock deadline in milliseconds, compared with System.currentTimeMillis in
    // shouldSuppressAutoHide. The initial 0 is always in the past, so there is no suppression
    // window at the start.
    val suppressAutoHideUntil = remember { mutableStateOf(0L) }
    // There is at most one pending hide job, because kickAutoHide and suspendAutoHide cancel the
    // current one before replacing it or opening a window.
    val hideJob = remember { mutableStateOf<Job?>(null) }
    val hud = remember { mutableStateOf<GestureHud?>(null) }
    val hudHideJob = remember { mutableStateOf<Job?>(null) }
    // Bar heights are measured after layout. The bottom one pads the full-screen popup buttons so
    // they sit above the progress bar, and both stay 0 until the first measure.
    val topBarHeightPx = remember { mutableIntStateOf(0) }
    val bottomBarHeightPx = remember { mutableIntStateOf(0) }
    val containerWidthPx = remember { mutableStateOf(0) }
    // These holders carry the state of a horizontal seek drag between pointer events inside
    // SeekDragGestureHandler. While seekingPreviewMs is non-null, the progress bar shows it in
    // place of the player position.
    val centerDragAccumPx = remember { mutableStateOf(0f) }
    val seekBaseStartMs = remember { mutableStateOf(0L) }
    val lastSeekDeltaMs = remember { mutableStateOf(0L) }
    val seekingPreviewMs = remember { mutableStateOf<Long?>(null) }
    // The popup panel's bounds, written on each layout pass and read by OverlayTapHandler to tell
    // taps inside the popup from taps outside it.
    val overlayBounds = remember { mutableStateOf(Rect.Zero) }
    // The drag handlers and the history loop run for a long time and are not restarted on every
    // frame. These updated states let them read the current position, duration and player state.
    val latestPositionMs = rememberUpdatedState(playerState.positionMs)
    val latestDurationMs = rememberUpdatedState(playerState.durationMs)
    val latestPlayerState = rememberUpdatedState<PlayerState?>(playerState)
    // This is true whenever a popup content lambda is supplied. It is also a pointerInput key, so
    // gesture detection restarts when the popup opens or closes.
    val anyOverlayVisible = controlledOverlay != null

    // Any change of visibility, lock or playing restarts the hide countdown.
    LaunchedEffect(visible.value, locked.value, playerState.playing, userInteracting.value) {
        // ControllerAutoHideEffect gets getters and setters rather than values, so it sees live
        // state while it waits. playing is a plain value, but it is also an effect key, so any
        // change relaunches the effect with the new value.
        with(
            ControllerAutoHideEffect(
                getHideJob = { hideJob.value },
                setHideJob = { hideJob.value = it },
                isControllerVisible = { visible.value },
                setControllerVisible = { visible.value = it },
                isLocked = { locked.value },
                isUserInteracting = { userInteracting.value },
                playing = playerState.playing,
                autoHideMillis = CONTROLLER_AUTO_HIDE_MILLIS,
            )
        ) { hideAfterDelay() }
    }

    // History is written for as long as this item is shown.
    LaunchedEffect(vodInfo) {
        // Position and duration are read once at launch. The loop gets the current state through
        // latestPlayerState. A vodInfo that differs by equality cancels this loop and starts a new
        // one.
        saveHistoryWhilePlaying(playerState.positionMs, playerState.durationMs, vodInfo, latestPlayerState, onSaveHistory)
    }

    // The root Box records its width for the seek handler, which scales drag distance to time. Tap
    // and long-press handling restarts when the lock or popup state changes.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onSizeChanged { containerWidthPx.value = it.width }
            .pointerInput(
                locked.value,
                anyOverlayVisible,
                TapSpeedPointerHandler(
                    locked, anyOverlayVisible, onSpeedChange, onResetSpeed, userInteracting,
                    suppressAutoHideUntil, hideJob, hudHideJob, hud, scope, visible, CONTROLLER_AUTO_HIDE_MILLIS,
                )
            )
    ) {
        // Full screen only: vertical drags on the left third set brightness, on the right third
        // volume; horizontal drags in the middle seek.
        if (isFullScreen && !locked.value) {
            // The three children have equal weight, so each one covers a third of the width.
            Row(modifier = Modifier.fillMaxSize()) {
                // Keyed on Unit, this handler is never restarted. It reads the suppression and HUD
                // holders by reference, so it still sees their current values.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .pointerInput(Unit, BrightnessDragHandler(activity, suppressAutoHideUntil, hideJob, scope, hud, hudHideJob))
                )
                // The seek handler gets both the live position state and the bar-state holders.
                // Its HUD label and preview position come from the drag, measured against
                // containerWidthPx.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .pointerInput(
                            anyOverlayVisible,
                            SeekDragGestureHandler(
                                anyOverlayVisible, locked, centerDragAccumPx, latestPositionMs,
                                seekBaseStartMs, lastSeekDeltaMs, seekingPreviewMs,
                                userInteracting, suppressAutoHideUntil, hideJob, hudHideJob, latestDurationMs, hud,
                                onSeekTo, scope, visible, CONTROLLER_AUTO_HIDE_MILLIS, containerWidthPx,
                            )
                        )
                )
                // Volume is changed through the AudioManager remembered above, which is fetched
                // again only when the context changes.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .pointerInput(Unit, VolumeDragHandler(audioManager, suppressAutoHideUntil, hideJob, scope, hud, hudHideJob))
                )
            }
        }

        // The label shows only while the HUD state is non-null. showHud sets it and clears it
        // after a short delay, cancelling any earlier clear job first.
        hud.value?.let { GestureHudLabel(it, Modifier.align(Alignment.Center)) }

        // A load error replaces the centre with its message and a retry.
        if (!playerUrl.isNullOrBlank()) {
            // The non-blank text is shown as is, with a button that calls onReloadPlayerSettings.
            // This branch comes first, so it hides the casting notice while both apply.
            Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = playerUrl, color = Color.White)
                TextButton(onClick = onReloadPlayerSettings) { Text("重试", color = Color.White) }
            }
        } else if (isCasting) {
            // The casting notice offers a button that stops casting.
            Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = "正在投屏", color = Color.White)
                TextButton(onClick = onStopCasting) { Text("退出投屏", color = Color.White) }
            }
        }

        // In full screen, back leaves full screen through onPlayerBack; otherwise it calls onBack.
        // The cast button stops casting while casting and starts it otherwise.
        val topOverlay = VideoTopOverlay(
            topBarHeightPx = topBarHeightPx,
            isFullscreen = isFullScreen,
            vodBase = vodInfo,
            onBack = if (isFullScreen) onPlayerBack else onBack,
            onToggleResize = onToggleControllerPopupFullSettings,
            scope = scope,
            autoHideMillis = CONTROLLER_AUTO_HIDE_MILLIS,
            onToggleFullscreen = onPlayerBack,
            onEnterPip = { activity?.let { enterPipMode(it) } },
            onCastClick = if (isCasting) onStopCasting else onCastToLan,
            visible = visible,
            locked = locked,
            userInteracting = userInteracting,
            suppressAutoHideUntil = suppressAutoHideUntil,
            hideJob = hideJob,
            resizeMode = resizeMode,
        )
        // Locking hides the bars even while visible is true. Only the lock toggle further down
        // stays reachable.
        AnimatedVisibility(
            visible = visible.value && !locked.value,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The top overlay is drawn only while visible and unlocked, but its instance is
            // rebuilt on every composition.
            with(topOverlay) { Content() }
        }

        // While a drag-seek is running, the progress bar follows the preview position before
        // onSeekTo is called. Dragging the bar itself opens a suppression window of
        // CONTROLLER_AUTO_HIDE_MILLIS, so the bar doesn't fade in the middle of a seek.
        val miniController = MiniControllerContent(
            onMeasured = { bottomBarHeightPx.intValue = it },
            playing = playerState.playing,
            onPlayPause = onPlayPause,
            positionMs = seekingPreviewMs.value ?: playerState.positionMs,
            durationMs = playerState.durationMs,
            bufferedMs = playerState.bufferedMs,
            onSeekTo = onSeekTo,
            onSeekStart = { suspendAutoHide(suppressAutoHideUntil, hideJob, CONTROLLER_AUTO_HIDE_MILLIS) },
            onToggleFullscreen = onPlayerBack,
        )
        // This AnimatedVisibility fills the scaffold, so the mini controller and the button row
        // can each align within the full area.
        AnimatedVisibility(
            visible = visible.value && !locked.value,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                with(miniController) { invoke() }
                // Full screen adds the popup buttons just above the progress bar.
                if (isFullScreen) {
                    // The bottom padding is the measured bar height turned into dp. For example, a
                    // 120 px bar at density 3 gives 40 dp, which puts the row just above the bar.
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(bottom = with(density) { bottomBarHeightPx.intValue.toDp() }),
                    ) {
                        ControllerTextButton("选集", onShowEpisodesListDialog)
                        ControllerTextButton("线路", onShowPlayerSourceListDialog)
                        ControllerTextButton("倍速", onShowSpeedSelectorDialog)
                        // The label shows the action: off while danmaku is on, on while it is off.
                        // The callback receives the negated current flag.
                        ControllerTextButton(if (danmakuSettingEnabled) "关弹幕" else "开弹幕") { onToggleDanmaku(!danmakuSettingEnabled) }
                        ControllerTextButton("弹幕设置", onShowDanmakuSettingDialog)
                        ControllerTextButton("跳过片头片尾", onShowSkipTrailSettingDialog)
                    }
                }
            }
        }

        // The lock toggle stays reachable while locked, so the controls can be unlocked.
        if (isFullScreen && (visible.value || locked.value)) {
            // safeDrawing insets are passed so the toggle stays clear of cutouts and system bars.
            VideoControllerAutoHideContent(
                safeInsets = WindowInsets.safeDrawing.asPaddingValues(),
                scope = scope,
                autoHideMillis = CONTROLLER_AUTO_HIDE_MILLIS,
                locked = locked,
                visible = visible,
                userInteracting = userInteracting,
                suppressAutoHideUntil = suppressAutoHideUntil,
                hideJob = hideJob,
            )
        }

        // The popup sits on the right; a tap outside it closes it.
        if (controlledOverlay != null) {
            // The handler is rebuilt only when the callback changes. overlayBounds is a state
            // holder, so it needs no key and the handler always reads the latest bounds.
            val tapHandler = remember(onToggleControllerPopupManage) { OverlayTapHandler(onToggleControllerPopupManage, overlayBounds) }
            // This layer fills the scaffold above the other content, so taps that land outside the
            // popup reach the handler.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(tapHandler) { tapHandler(this) }
            ) {
                // The panel takes 40% of the width on the right edge, for example 400 px on a 1000
                // px wide scaffold, with an 8 dp inset. Its bounds are recorded relative to the
                // full-size parent that receives the taps.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxHeight()
                        .fillMaxWidth(0.4f)
                        .padding(8.dp)
                        .onGloballyPositioned { overlayBounds.value = it.boundsInParent() },
                    content = controlledOverlay,
                )
            }
        }
    }
}

@Composable
private fun ControllerTextButton(text: String, onClick: () -> Unit) {
    // The popup buttons use white text to stand out against the video.
    TextButton(onClick = onClick) { Text(text = text, color = Color.White) }
}

/** Brightness / volume percent, or the seek / speed label, in a dark pill. */
@Composable
private fun GestureHudLabel(hud: GestureHud, modifier: Modifier = Modifier) {
    // A set label, such as the seek text, takes precedence. Otherwise brightness and volume get
    // their own prefix, and any other type shows the bare percent.
    val text = hud.label ?: when (hud.type) {
        HudType.Brightness -> "亮度 ${hud.percent}%"
        HudType.Volume -> "音量 ${hud.percent}%"
        else -> "${hud.percent}%"
    }
    // The 60% black pill keeps the white text readable over any frame.
    Text(
        text = text,
        color = Color.White,
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp),
    )
}
