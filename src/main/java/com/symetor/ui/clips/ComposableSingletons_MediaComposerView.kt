/*
 * Supplies the media composer's fixed lambdas: a white back arrow, a custom slider thumb and track
 * keyed on SliderState, and a full-size VideoController with a sample title. The thumb and track
 * lambdas match the SliderState-parameter shape that Material3 slider slots take.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.material3.Icon
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import compose.icons.TablerIcons
import compose.icons.tablericons.ArrowLeft
import com.symetor.ui.theme.accentColorLight

/**
 * Compose lambda singletons for the media composer screen.
 */
internal val `mediaComposerView1`: @Composable () -> Unit = {
    Icon(
        imageVector = TablerIcons.ArrowLeft,
        contentDescription = "返回",
        tint = Color.White
    )
}

/**
 * The thumb is a 7dp accent-colored circle shifted 4dp down. The background comes after size and
 * offset, so the circle is painted at the shifted position.
 */
internal val `mediaComposerView5`: @Composable (SliderState) -> Unit = {
    androidx.compose.foundation.layout.Box(
        modifier = Modifier
            .size(7.dp)
            .offset(y = 4.dp)
            .padding(0.dp)
            .background(accentColorLight, androidx.compose.foundation.shape.CircleShape)
    )
}

/**
 * The fill width is size.width times sliderState.value, which treats the value as a 0f to 1f
 * fraction. For example, 0.25 on a 400px canvas fills 100px.
 */
internal val `mediaComposerView2`: @Composable (SliderState) -> Unit = { sliderState ->
    val progress = sliderState.value
    androidx.compose.foundation.Canvas(modifier = Modifier.fillMaxWidth()) {
        // 绘制背景轨道（灰色）
        val trackHeightPx = 3.dp.toPx()
        // The gray full track is drawn first so the accent progress bar, which uses the same
        // vertical center, paints over it.
        drawRect(
            color = Color.Gray.copy(alpha = 0.5f),
            topLeft = Offset(0f, center.y - trackHeightPx / 2),
            size = androidx.compose.ui.geometry.Size(size.width, trackHeightPx)
        )
        // 绘制进度轨道
        drawRect(
            color = accentColorLight,
            topLeft = Offset(0f, center.y - trackHeightPx / 2),
            size = androidx.compose.ui.geometry.Size(size.width * progress, trackHeightPx)
        )
    }
}

/**
 * Fills the available space with a sample title and a back callback that does nothing.
 */
internal val `mediaComposerView3`: @Composable () -> Unit = {
    VideoController(
        videoTitle = "标题1",
        modifier = Modifier.fillMaxSize(),
        onBack = {}
    )
}
