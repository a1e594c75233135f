/*
 * Provides a danmaku display-area setting row for a lazy list: a title with the current percentage
 * above a slider. The slider writes straight into the caller's MutableFloatState and then reports
 * the same value through a callback. Private track and thumb lambdas replace the slider's default
 * drawing.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderState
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
import com.symetor.ui.vm.SinglePlayerManagerViewModel

import kotlin.math.roundToInt
import kotlin.ranges.coerceIn

/**
 * Within a single onValueChange, the shared state is set before onAreaChange runs. The percentage
 * label reads that state, so it recomposes with the new value. The label is rounded and clamped to
 * 20..100, matching the slider's 0.2..1.0 range: 0.456 shows 46%, and a value of 0.1 set elsewhere
 * still shows 20%.
 */
@Composable
private fun LazyItemScope.DanmakuAreaSetting(
    fontSize: SinglePlayerManagerViewModel.DanmakuFontSize,
    areaValue: MutableFloatState,
    onAreaChange: (Float) -> Unit
) {
    // 计算显示区域的百分比和估算可见行数
    val areaPercentage = (areaValue.floatValue * 100).roundToInt().coerceIn(20, 100)
    estimateDanmakuLines(areaValue.floatValue, fontSize)
    Column(
        verticalArrangement = Arrangement.spacedBy(contentPadding / 2)
    ) {
        // 标题行，包含设置名称和当前百分比
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f gives the title all the width the percentage text leaves, which pushes the
            // percentage to the right edge.
            Text(
                "显示区域高度",
                Modifier.weight(1f),
                color = Color.White, style = typographic.bodyLarge
            )
            Text(
                "$areaPercentage%",
                color = Color.White, textAlign = TextAlign.End,
                style = typographic.bodySmall
            )
        }

        // 显示区域控制滑块
        Slider(
            value = areaValue.floatValue,
            onValueChange = {
                areaValue.floatValue = it
                onAreaChange(it)
            },
            valueRange = 0.2f..1.0f,
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp)
                .padding(vertical = 0.dp),
            colors = SliderDefaults.colors(
                thumbColor = Color.Transparent,
                activeTrackColor = Color.White,
                inactiveTrackColor = darkNormalButtonBgColor
            ),
            track = Track,
            thumb = Thumb
        )
    }
}

/** Slider track and thumb of the area setting, the same slots the opacity item uses. */
@OptIn(ExperimentalMaterial3Api::class)
private val Track: @Composable (SliderState) -> Unit = { sliderState ->
    SliderDefaults.Track(
        sliderState = sliderState,
        colors = SliderDefaults.colors(
            activeTrackColor = Color.White,
            inactiveTrackColor = darkNormalButtonBgColor
        )
    )
}

/**
 * Both slot lambdas are drawn in place of the slider's own track and thumb, so they set their own
 * look. The colors given to Slider reach neither, which is why Track repeats the track colors.
 */
@OptIn(ExperimentalMaterial3Api::class)
private val Thumb: @Composable (SliderState) -> Unit = {
    SliderDefaults.Thumb(interactionSource = remember { MutableInteractionSource() })
}
