package com.symetor.ui.clips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.darkNormalButtonBgColor
import com.symetor.ui.theme.typographic

class SkipTrailItemContent(
    val trailLen: MutableIntState,
    val maxDuration: Int,
    val onEnabled: (Boolean, Pair<Int, Int>) -> Unit,
    val checked: MutableState<Boolean>,
    val headLen: MutableIntState,
) : @Composable (LazyItemScope.() -> Unit) {
    @Composable
    override operator fun invoke(scope: LazyItemScope): Unit = scope.run {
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

                    colors = SliderDefaults.colors(
                        thumbColor = Color.Transparent,
                        activeTrackColor = mColor,
                        inactiveTrackColor = darkNormalButtonBgColor,
                    ),
                    thumb = { },
                    track = { SliderDefaults.Track(sliderState = it) },
                )
            }
        }
    }
}
