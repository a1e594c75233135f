/*
 * Composables for a video overlay: a dimmed column with a header holding a circular back button
 * and the title, and a bottom panel showing the current and total timecode around a progress
 * slider. VideoController keeps its playback values in remembered state, and the slider's position
 * is worked out from them on each recomposition. A light-gray full-size box with two labels and a
 * density-fixed preview sit alongside.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.symetor.ui.theme.darkDefaultTextColor
import com.symetor.ui.theme.typographic
import com.symetor.utils.formatTime

@Deprecated("This composable only demonstrates the concept of MVI-based " +
    "compose view listening from presenter, will be removed before releasing")
@Composable
fun MaskingMediaView(modifier: Modifier = Modifier) {
    Box(modifier.background(Color.LightGray).fillMaxSize()) {
        // Start alignment stacks both labels against the left edge of the box, from the top.
        Column(
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = "MaskingMediaView")
            Text(text = "MaskingMediaView")
        }
    }
}

@Composable
fun VideoController(videoTitle: String, modifier: Modifier = Modifier, onBack: () -> Unit) {
    // remember keeps these values across recompositions, but they reset whenever VideoController
    // leaves composition, and no parameter sets them from outside.
    var showController by remember { mutableStateOf(true) }
    // The starting values 30 and 180 put the slider at 30 / 180 ≈ 0.167 of its track.
    var currentTimecode by remember { mutableLongStateOf(30) }
    var totalTimecode by remember { mutableLongStateOf(180) }
    var isPlaying by remember { mutableStateOf(true) }
    // SpaceBetween pins the header to the top and the control panel to the bottom, but only when
    // the caller's modifier gives the column more height than its children need. The
    // half-transparent black dims whatever is drawn behind it.
    Column(
        modifier = modifier.background(Color.Black.copy(alpha = .5f)),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding comes after fillMaxWidth, so the 24.dp inset falls inside the full-width row.
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(24.dp)) {
            // onBack is handed straight to onClick, so the caller decides what going back does.
            OutlinedIconButton(
                modifier = Modifier
                    .padding(4.dp)
                    .size(32.dp), shape = CircleShape,
                onClick = onBack
            ) {

            }
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = videoTitle,
                color = darkDefaultTextColor,
                style = typographic.titleSmall
            )
        }
        // A faint white tint marks the panel apart from the darker overlay, and the larger bottom
        // padding lifts the time row off the screen edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White.copy(alpha = .1f))
                .padding(start = 32.dp, top = 6.dp, end = 32.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Bottom
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = formatTime(currentTimecode),
                    color = darkDefaultTextColor,
                    style = typographic.labelMedium
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Converting to Float before dividing avoids Long integer division, which would
                // give 0 for 30 / 180. The fraction stays inside the slider's default 0..1 range
                // only while currentTimecode lies between 0 and totalTimecode.
                Slider(
                    value = currentTimecode.toFloat() / totalTimecode,
                    onValueChange = {},
                    modifier = Modifier
                        .weight(1f)
                        .height(12.dp)
                        .padding(0.dp),
                    thumb = {
                        Box(Modifier.size(12.dp).background(Color.White, CircleShape))
                    },
                    track = {
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(4.dp)
                                .background(Color.White.copy(alpha = .3f), CircleShape)
                        )
                    }
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = formatTime(totalTimecode),
                    color = darkDefaultTextColor,
                    style = typographic.labelMedium
                )

            }
        }
    }
}

@Composable
@Preview
fun VideoControllerPreview() {
    // Pinning density to 3 with font scale 1 makes dp and sp sizes render the same whatever
    // preview device is chosen.
    CompositionLocalProvider(
        LocalDensity provides Density(3f, 1f)
    ) {
    }
}
