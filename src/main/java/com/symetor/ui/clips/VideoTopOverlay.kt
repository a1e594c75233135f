/*
 * Draws the video player's top bar and connects its buttons to the player's shared control state.
 * VideoTopOverlay holds the callbacks and state holders given by its caller. Its Content builds
 * the bar through TopOverlayBar, writes the bar's measured height back through topBarHeightPx, and
 * picks the action buttons by isFullscreen. Each of the four action buttons sets visible to true
 * and passes locked, visible, userInteracting, suppressAutoHideUntil and hideJob to kickAutoHide,
 * so they all go through the same auto-hide call.
 */
package com.symetor.ui.clips

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import compose.icons.TablerIcons
import compose.icons.tablericons.AspectRatio
import compose.icons.tablericons.Cast
import compose.icons.tablericons.ChevronLeft
import compose.icons.tablericons.Minimize
import compose.icons.tablericons.PictureInPicture
import compose.icons.tablericons.Resize
import com.symetor.persist.VodViewHistoryEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Plain values such as isFullscreen and resizeMode stay fixed for one instance. The MutableState
 * and MutableIntState holders are shared and written here, so any change reaches every reader of
 * the same holder.
 */
internal class VideoTopOverlay(
    private val topBarHeightPx: MutableIntState,
    private val isFullscreen: Boolean,
    private val vodBase: VodViewHistoryEntity,
    private val onBack: () -> Unit,
    private val onToggleResize: () -> Unit,
    private val scope: CoroutineScope,
    private val autoHideMillis: Long,
    private val onToggleFullscreen: () -> Unit,
    private val onEnterPip: () -> Unit,
    private val onCastClick: () -> Unit,
    private val visible: MutableState<Boolean>,
    private val locked: MutableState<Boolean>,
    private val userInteracting: MutableState<Boolean>,
    private val suppressAutoHideUntil: MutableState<Long>,
    private val hideJob: MutableState<Job?>,
    private val resizeMode: Int,
) {
    /**
     * Must be called inside an AnimatedVisibility content block, since it extends
     * AnimatedVisibilityScope; its layout is one Box wrapping the bar.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Box(
            modifier = Modifier.onGloballyPositioned {
                // Runs on every global position change, so a bar measured at 120 px leaves 120 in
                // topBarHeightPx for other readers of the holder.
                topBarHeightPx.intValue = it.size.height
            },
        ) {
            // The title appears only in fullscreen, and null fields become empty strings: a
            // vodName "Match" with a null nidLabel gives "Match ", and two nulls give a single
            // space.
            TopOverlayBar(
                title = if (isFullscreen) {
                    "${vodBase.vodName ?: ""} ${vodBase.nidLabel ?: ""}"
                } else {
                    ""
                },
                showTopGradient = true,
                onBack = onBack,
            ) {
                // Fullscreen shows the resize and exit-fullscreen actions; otherwise
                // picture-in-picture and cast take their place.
                if (isFullscreen) {
                    // remember keeps one click lambda per key set and rebuilds it only when
                    // onToggleResize, scope or autoHideMillis change; the state holders are read
                    // through .value at click time.
                    IconButton(
                        onClick = remember(onToggleResize, scope, autoHideMillis) {
                            {
                                onToggleResize()
                                // Sets visible to true before the auto-hide call, so the bar is
                                // already marked shown when kickAutoHide runs.
                                visible.value = true
                                kickAutoHide(
                                    scope = scope,
                                    locked = locked,
                                    visible = visible,
                                    userInteracting = userInteracting,
                                    suppressAutoHideUntil = suppressAutoHideUntil,
                                    hideJob = hideJob,
                                    autoHideMillis = autoHideMillis,
                                )
                            }
                        },
                    ) {
                        Icon(
                            imageVector = if (resizeMode == 0) {
                                TablerIcons.AspectRatio
                            } else {
                                TablerIcons.Resize
                            },
                            contentDescription = "Resize",
                            tint = Color.White,
                        )
                    }
                    IconButton(
                        onClick = remember(onToggleFullscreen, scope, autoHideMillis) {
                            {
                                onToggleFullscreen()
                                // Clears locked when leaving fullscreen, so the overlay is
                                // unlocked before it is shown again.
                                locked.value = false
                                visible.value = true
                                kickAutoHide(
                                    scope = scope,
                                    locked = locked,
                                    visible = visible,
                                    userInteracting = userInteracting,
                                    suppressAutoHideUntil = suppressAutoHideUntil,
                                    hideJob = hideJob,
                                    autoHideMillis = autoHideMillis,
                                )
                            }
                        },
                    ) {
                        Icon(
                            imageVector = TablerIcons.Minimize,
                            contentDescription = "Exit fullscreen",
                            tint = Color.White,
                        )
                    }
                } else {
                    IconButton(
                        onClick = remember(scope, autoHideMillis, onEnterPip) {
                            {
                                // Visibility and auto-hide are set before onEnterPip runs, the
                                // reverse of the fullscreen buttons, which call their callback
                                // first.
                                visible.value = true
                                kickAutoHide(
                                    scope = scope,
                                    locked = locked,
                                    visible = visible,
                                    userInteracting = userInteracting,
                                    suppressAutoHideUntil = suppressAutoHideUntil,
                                    hideJob = hideJob,
                                    autoHideMillis = autoHideMillis,
                                )
                                onEnterPip()
                            }
                        },
                    ) {
                        Icon(
                            imageVector = TablerIcons.PictureInPicture,
                            contentDescription = "Picture in picture",
                            tint = Color.White,
                        )
                    }
                    IconButton(
                        onClick = remember(scope, autoHideMillis, onCastClick) {
                            {
                                visible.value = true
                                kickAutoHide(
                                    scope = scope,
                                    locked = locked,
                                    visible = visible,
                                    userInteracting = userInteracting,
                                    suppressAutoHideUntil = suppressAutoHideUntil,
                                    hideJob = hideJob,
                                    autoHideMillis = autoHideMillis,
                                )
                                // As with picture-in-picture, the cast callback runs last, after
                                // the bar state is updated.
                                onCastClick()
                            }
                        },
                    ) {
                        Icon(
                            imageVector = TablerIcons.Cast,
                            contentDescription = "Cast",
                            tint = Color.White,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Player top bar: back button, one-line white title and the caller's action buttons on the right.
 * With showTopGradient a dark-to-clear gradient keeps the icons readable over bright video.
 */
@Composable
internal fun TopOverlayBar(
    title: String,
    showTopGradient: Boolean,
    onBack: () -> Unit,
    actions: @Composable RowScope.() -> Unit,
) {
    // The gradient is applied before the padding, so it fills the full width, including the 4 dp
    // padded edges.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (showTopGradient) {
                    // Fades from black at 60% alpha at the top edge to fully transparent at the
                    // bottom of the row.
                    Modifier.background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.6f), Color.Transparent)))
                } else {
                    Modifier
                }
            )
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Back always calls onBack directly, with no auto-hide handling.
        IconButton(onClick = onBack) {
            Icon(imageVector = TablerIcons.ChevronLeft, contentDescription = "返回", tint = Color.White)
        }
        // weight(1f) gives the title all the width left after the back and action buttons, which
        // pushes the actions to the right edge; long titles stay on one line and end in an
        // ellipsis.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = Color.White,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Emitted last in the RowScope, so the actions sit after the weighted title.
        actions()
    }
}
