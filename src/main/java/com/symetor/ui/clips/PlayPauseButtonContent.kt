/*
 * Renders the play/pause toggle. PlayPauseButton wraps an IconButton around
 * PlayPauseButtonContent, which picks the icon from playing, so the button shows the action a tap
 * would take: pause while playing and play while paused.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import compose.icons.TablerIcons
import compose.icons.tablericons.PlayerPause
import compose.icons.tablericons.PlayerPlay

// In-player play/pause control content
class PlayPauseButtonContent(
    private val playing: Boolean
) {
    @Composable
    operator fun invoke() {
        val icon = if (playing) TablerIcons.PlayerPause else TablerIcons.PlayerPlay
        // The content description switches together with the icon, so accessibility services
        // announce the current action.
        val label = if (playing) "暂停" else "播放"
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.padding(0.dp),
            tint = Color.White
        )
    }
}

/** Play/pause toggle of the player controls. */
@Composable
fun PlayPauseButton(playing: Boolean, onPlayPause: () -> Unit) {
    IconButton(onClick = onPlayPause) {
        PlayPauseButtonContent(playing)()
    }
}
