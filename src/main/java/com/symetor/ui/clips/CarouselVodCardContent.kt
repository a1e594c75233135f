/*
 * Shows a vod's cover image, clipped to rounded corners and filling its box. The image URL comes
 * from truth, which is given vodPicSlide then vodPic with a non-empty test. When
 * enableSharedElement is true, the image also joins the shared-element transition named by
 * sharedContentState.
 */
package com.symetor.ui.clips

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.symetor.data.vmodel.VodBean
import com.symetor.extension.ifElse
import com.symetor.ui.theme.componentsRadius
import com.symetor.utils.truth

/**
 * 轮播影片卡片内容
 *
 * 显示圆角裁切的影片封面图片（优先使用 vodPicSlide，为空时使用 vodPic）
 * 并在启用时应用共享元素过渡动画
 */
@Composable
internal fun CarouselVodCardContent(
    vod: VodBean,
    enableSharedElement: Boolean,
    sharedTransitionScope: SharedTransitionScope,
    sharedContentState: SharedTransitionScope.SharedContentState,
    animatedScope: AnimatedVisibilityScope,
    durationMs: Int
) {
        // 背景资源封面区域
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(componentsRadius)),
            contentAlignment = Alignment.TopStart // 设置为靠左上对齐
        ) {
            // matchParentSize sizes the image to the box's clipped bounds, so the rounded corners
            // apply to it; durationMs is passed through unchanged.
            VerticalPanImage(
                url = truth(arrayOf(vod.vodPicSlide, vod.vodPic), "") { it.isNotEmpty() },
                modifier = Modifier
                    .matchParentSize()
                    .ifElse(
                        enableSharedElement,
                        with(sharedTransitionScope) {
                            // sharedElement needs the SharedTransitionScope receiver, hence the
                            // with block; a plain Modifier is the other branch when disabled.
                            Modifier.sharedElement(sharedContentState, animatedScope)
                        },
                        Modifier
                    ),
                durationMs = durationMs
            )
        }
}
