/*
 * Draws a labelled opacity slider for danmaku inside a lazy list. The class holds a float state
 * owned by the caller plus a change callback. The composable reads that state to show a rounded
 * percentage and drives a Material 3 slider. Each slider move writes the state, which updates the
 * label, and then calls the callback.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.darkNormalButtonBgColor
import com.symetor.ui.theme.typographic
import kotlin.math.roundToInt

/**
 * The state is written here as well as read, so the caller sees slider moves both through
 * opacityValue and through onOpacityChange.
 */
class DanmakuOpacityItem (
    private val opacityValue: MutableFloatState,
    private val onOpacityChange: (newOpacity: Float) -> Unit
) {
    /**
     * As a LazyItemScope extension, Content can only be called inside a lazy list item; the opt-in
     * covers the experimental slider overload that takes custom thumb and track slots.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun LazyItemScope.Content() {
        Column(
            verticalArrangement = Arrangement.spacedBy(contentPadding / 2),

            ) {
            // Shown as a percentage, clamped to the slider's range
            val displayOpacityPercent = (opacityValue.floatValue * 100f)
                .roundToInt()
                .coerceIn(10, 100)

            // The label has weight 1f, so it takes the leftover width and pushes the percentage
            // text to the right edge.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "透明度",
                    color = Color.White,
                    style = typographic.bodyLarge,
                    modifier = Modifier.weight(1f)
                )
                // Example: a state of 0.456 gives 45.6, which rounds to 46 and shows as "46%"; a
                // state of 0.05 set elsewhere shows "10%".
                Text(
                    text = "$displayOpacityPercent%",
                    textAlign = TextAlign.End,
                    color = Color.White,
                    style = typographic.bodySmall,
                )
            }
            // This one colors object goes to both the Slider and the custom Track, so the track
            // colors match what the Slider is given.
            val sliderColors = SliderDefaults.colors(
                thumbColor = Color.Transparent,
                activeTrackColor = Color.White,
                inactiveTrackColor = darkNormalButtonBgColor
            )
            // The range 0.1 to 1 keeps opacity above zero; onValueChange updates the state before
            // calling the callback.
            Slider(
                value = opacityValue.floatValue,
                onValueChange = { newValue ->
                    opacityValue.floatValue = newValue
                    onOpacityChange(newValue)
                },
                valueRange = 0.1f..1f,
                colors = sliderColors,
                thumb = {
                    SliderDefaults.Thumb(interactionSource = remember { MutableInteractionSource() })
                },
                track = { sliderState ->
                    SliderDefaults.Track(
                        sliderState = sliderState,
                        colors = sliderColors
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp)
                    .padding(vertical = 0.dp)
            )
        }
    }
}
