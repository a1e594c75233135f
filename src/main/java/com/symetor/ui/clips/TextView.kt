/*
 * Shows one line of marquee-scrolled text that cycles through a list of strings. A remembered
 * index picks the current string, and a keyed effect advances it after each pause, which restarts
 * the effect for the next step.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.MarqueeAnimationMode
import androidx.compose.foundation.basicMarquee
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import kotlinx.coroutines.delay

@Composable
fun DynamicMarqueeTextView(
    items: List<String>,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    pauseDuration: Long = 2000, // 每个文案持续时间
) {
    // If items shrinks below this index, getOrNull returns null and the fallback shows until the
    // next tick wraps the index.
    var index by remember { mutableIntStateOf(0) }

    // 当前文案
    val text = items.getOrNull(index) ?: "搜索"

    // 自动切换文案
    LaunchedEffect(index, items) {
        // Keyed on index and items, so each change restarts this effect: one switch per pauseDuration.
        delay(pauseDuration)
        if (items.isNotEmpty()) {
            // Wraps after the last entry: with 3 items, index 2 becomes (2 + 1) % 3 = 0.
            index = (index + 1) % items.size
        }
    }

    Text(
        text = text,
        modifier = modifier.basicMarquee(
            iterations = Int.MAX_VALUE,
            animationMode = MarqueeAnimationMode.Immediately
        ),
        maxLines = 1,
        style = style
    )
}
