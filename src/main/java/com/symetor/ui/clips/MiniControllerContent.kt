/*
 * Draws the bottom playback bar for clips: a strip holding the play/pause toggle, a progress row
 * and a fullscreen button, and it reports the strip's height upward. MiniControllerContent keeps
 * no state and only renders the values and callbacks it was built with. ProgressRow holds one
 * piece of local state, the drag fraction, which stands in for the playback position while the
 * thumb is held.
 */
package com.symetor.ui.clips

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp

import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.typographic
import com.symetor.utils.formatTime

import compose.icons.TablerIcons
import compose.icons.tablericons.ArrowsMaximize

// Mini controller bar shown inside AnimatedVisibility, aligned to the bottom
class MiniControllerContent(
    private val onMeasured: (heightPx: Int) -> Unit,
    private val playing: Boolean,
    private val onPlayPause: () -> Unit,
    private val positionMs: Long,
    private val durationMs: Long,
    private val bufferedMs: Long,
    private val onSeekTo: (Long) -> Unit,
    private val onSeekStart: () -> Unit,
    private val onToggleFullscreen: () -> Unit
) {
    /**
     * This is an extension on AnimatedVisibilityScope, so it can only be called from inside an
     * AnimatedVisibility content block; none of the scope's members are used here.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Bottom) {
            // onGloballyPositioned fires after layout passes, so onMeasured can receive the same
            // pixel height more than once.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.05f))
                    .onGloballyPositioned { onMeasured(it.size.height) },
                contentAlignment = Alignment.TopStart
            ) {
                // Only the start edge is padded, by half of contentPadding; for example, 16.dp gives
                // 8.dp.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = contentPadding / 2),
                    horizontalArrangement = Arrangement.spacedBy(0.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    PlayPauseButton(playing, onPlayPause)
                    // The same onSeekTo callback is passed as both onSeekStartChange and onSeekTo,
                    // so a seek is requested on every drag move and once more on release.
                    ProgressRow(
                        modifier = Modifier.weight(1f),
                        positionMs = positionMs,
                        durationMs = durationMs,
                        bufferedMs = bufferedMs,
                        onSeekStart = onSeekStart,
                        onSeekStartChange = onSeekTo,
                        onSeekTo = onSeekTo
                    )
                    IconButton(onClick = onToggleFullscreen) {
                        Icon(
                            imageVector = TablerIcons.ArrowsMaximize,
                            contentDescription = "全屏",
                            tint = Color.White
                        )
                    }

                }
            }
        }
    }
}

/**
 * Position / seek bar / duration row. While the thumb is dragged the bar follows the finger:
 * onSeekStart fires once at the first move, onSeekStartChange on every move and onSeekTo on release.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProgressRow(
    modifier: Modifier = Modifier,
    positionMs: Long,
    durationMs: Long,
    bufferedMs: Long,
    onSeekStart: () -> Unit,
    onSeekStartChange: (Long) -> Unit,
    onSeekTo: (Long) -> Unit,
) {
    // Null means no drag is in progress. While it is non-null, it holds the thumb's fraction in
    // the Slider's default range 0..1 and overrides the player position.
    var dragFraction by remember { mutableStateOf<Float?>(null) }
    // For example, positionMs 30000 with durationMs 120000 gives 0.25. A zero or negative duration
    // gives 0 instead of dividing, and positions past the end are clamped to 1.
    val fraction = dragFraction ?: if (durationMs > 0) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // While dragging, this shows the time under the thumb: fraction 0.5 of 120000 ms shows
        // 60000 ms. Otherwise it shows the player position.
        Text(
            text = formatTime(dragFraction?.let { (it * durationMs).toLong() } ?: positionMs),
            color = Color.White,
            style = typographic.labelSmall
        )
        // onValueChangeFinished resets dragFraction to null, so the bar falls back to positionMs
        // and the next first move calls onSeekStart again. If it fires with no drag recorded, no
        // seek is sent.
        Slider(
            value = fraction,
            onValueChange = {
                if (dragFraction == null) onSeekStart()
                dragFraction = it
                onSeekStartChange((it * durationMs).toLong())
            },
            onValueChangeFinished = {
                dragFraction?.let { onSeekTo((it * durationMs).toLong()) }
                dragFraction = null
            },
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp),
            thumb = `mediaComposerView5`,
            track = `mediaComposerView2`,
        )
        // The duration label always comes from durationMs and does not change during a drag.
        Text(text = formatTime(durationMs), color = Color.White, style = typographic.labelSmall)
    }
}
