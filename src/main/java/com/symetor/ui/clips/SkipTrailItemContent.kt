/*
 * Renders two slider rows for choosing how much to skip at the head and tail of a clip, each
 * bounded by 0..maxDuration. Both composables read and write the caller-owned headLen and trailLen
 * states, so dragging a slider recomposes its value label at once. Only when a drag ends is
 * onEnabled invoked, always with the current checked flag and the pair (head, trail). Each report
 * therefore carries both lengths, even though only one slider moved.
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
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.darkNormalButtonBgColor
import com.symetor.ui.theme.typographic

/**
 * Holds no state of its own: headLen, trailLen and checked are shared MutableState instances, so
 * any other reader of them sees slider changes as they happen. maxDuration fixes the upper end of
 * both slider ranges.
 */
private class SkipTrailItemContent(
    private val headLen: MutableIntState,
    private val maxDuration: Int,
    private val onEnabled: (
        enabled: Boolean,
        headTailDuration: Pair<Int, Int>
    ) -> Unit,
    private val checked: MutableState<Boolean>,
    private val trailLen: MutableIntState,
) {

    /**
     * Head slider: a label row showing headLen with an "s" suffix, above a full-width slider that
     * edits headLen in place.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Content(
        itemScope: LazyItemScope
    ) {
        // Spacing of half contentPadding separates the label row from the slider row.
        Column(
            verticalArrangement = Arrangement.spacedBy(contentPadding / 2),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "片头时长",
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    style = typographic.bodySmall
                )
                // Reading headLen.intValue here subscribes this Text to the state, so it
                // recomposes on every drag step.
                Text(
                    text = "${headLen.intValue}s",
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    textAlign = TextAlign.End,
                    style = typographic.bodySmall
                )
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The thumb colour is transparent, so the thumb drawn below does not show against
                // the track; the active track is white over darkNormalButtonBgColor.
                val sliderColors = SliderDefaults.colors(
                    thumbColor = Color.Transparent,
                    activeTrackColor = Color.White,
                    inactiveTrackColor = darkNormalButtonBgColor
                )
                // onValueChange truncates toward zero, e.g. a drag position of 12.8 stores 12, and
                // the slider value then snaps to 12f on recomposition. valueRange keeps stored
                // values within 0..maxDuration.
                Slider(
                    value = headLen.intValue.toFloat(),
                    onValueChange = {
                        headLen.intValue = it.toInt()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp)
                        .padding(vertical = 0.dp),
                    // Report the final head/trail lengths once dragging stops
                    onValueChangeFinished = {
                        onEnabled(
                            checked.value,
                            Pair(headLen.intValue, trailLen.intValue)
                        )
                    },
                    colors = sliderColors,
                    thumb = {
                        SliderDefaults.Thumb(
                            interactionSource = remember { MutableInteractionSource() }
                        )
                    },
                    track = { sliderState ->
                        SliderDefaults.Track(
                            sliderState = sliderState,
                            colors = sliderColors
                        )
                    },
                    valueRange = 0f..maxDuration.toFloat()
                )
            }
        }
    }

    /** Tail slider ("片尾时长"): dragging updates trailLen; onEnabled gets (head, trail) after release. */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun TrailContent(
        itemScope: LazyItemScope
    ) {
        // One colour is reused for both labels and the active track so they stay consistent.
        val mColor = Color.White

        Column(verticalArrangement = Arrangement.spacedBy(contentPadding / 2)) {
            // 标题行
            Row(verticalAlignment = Alignment.Top) {
                // Skip Tail
                Text(
                    "片尾时长",
                    modifier = Modifier.weight(1f),
                    color = mColor,
                    style = typographic.bodySmall,
                )

                // Tail Length
                Text(
                    "${trailLen.intValue}s",
                    modifier = Modifier.weight(1f),
                    color = mColor,
                    textAlign = TextAlign.End,
                    style = typographic.bodySmall)
            }

            // 滑动条行
            Row(
                verticalAlignment = Alignment.Top,
            ) {
                // Same palette as the head slider: transparent thumb colour, mColor active track,
                // darkNormalButtonBgColor inactive track.
                val sliderColors = SliderDefaults.colors(
                    thumbColor = Color.Transparent,
                    activeTrackColor = mColor,
                    inactiveTrackColor = darkNormalButtonBgColor
                )
                // Mirrors the head slider but passes an empty thumb lambda, so no thumb is drawn
                // at all. Truncation works the same way, e.g. 30.9 becomes 30. The finish callback
                // builds the pair with `to`, giving the same (head, trail) order as the head
                // slider.
                Slider(
                    value = trailLen.intValue.toFloat(),
                    onValueChange = { trailLen.intValue = it.toInt() },
                    valueRange = 0f..maxDuration.toFloat(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp)
                        .padding(vertical = 0.dp),
                    onValueChangeFinished = {
                        onEnabled(
                            checked.value,
                            headLen.intValue to trailLen.intValue
                        )
                    },

                    colors = sliderColors,
                    thumb = { },
                    track = {
                        SliderDefaults.Track(
                            sliderState = it,
                            colors = sliderColors
                        )
                    },
                )
            }
        }
    }

}
