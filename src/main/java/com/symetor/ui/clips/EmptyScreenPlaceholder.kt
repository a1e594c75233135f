/*
 * Fills the available space with either an empty-state panel or the caller's content, and shows a
 * centered progress spinner over them while loading. When showPlaceholder is true, content is not
 * composed at all. Tapping the panel calls onClick only while isLoading is false, so repeated taps
 * cannot start another load mid-load.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.zalromex.R
import com.symetor.extension.noRippleClickable
import com.symetor.ui.theme.appBarHeight
import com.symetor.ui.theme.defaultTextLightColor
import com.symetor.ui.theme.typographic

@Composable
fun EmptyBoxWith(
    modifier: Modifier = Modifier,
    showPlaceholder: Boolean = false,
    isLoading: Boolean = false,
    onClick: (() -> Unit)? = {},
    content: @Composable BoxScope.() -> Unit = {},
) {
    // fillMaxSize comes before the caller's modifier, so the caller's padding or size limits apply
    // inside a box that already claims the full size.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(modifier)
    ) {
        if (showPlaceholder) {
            // Keyed on isLoading and onClick so the wrapped lambda is rebuilt when either changes;
            // a stale isLoading would let taps through during a load. A null onClick makes taps do
            // nothing.
            val clickFun = remember(isLoading, onClick) {
                {
                    if (!isLoading) {
                        onClick?.invoke()
                    }
                }
            }
            Column(
                modifier = Modifier
                    .wrapContentSize()
                    .noRippleClickable(clickFun)
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.SpaceAround,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box {
                    // The caption is bottom-aligned in this box, so it overlaps the image's lower
                    // edge rather than sitting beneath it.
                    Image(
                        painter = painterResource(id = R.drawable.utility_empty),
                        contentDescription = "empty",
                    )
                    Text(
                        text = "暂无数据,点击重新加载",
                        color = defaultTextLightColor,
                        style = typographic.bodySmall,
                        modifier = Modifier.align(Alignment.BottomCenter)
                    )
                }
                // Adds the system bar insets plus appBarHeight below the image, which shifts the
                // centered column upward.
                Spacer(
                    Modifier
                        .systemBarsPadding()
                        .height(appBarHeight))
            }
        } else content()
        // Drawn after the panel or content, so the spinner sits on top of them.
        if (isLoading) {
            CircularProgressIndicator(
                Modifier.align(Alignment.Center)
            )
        }
    }
}
