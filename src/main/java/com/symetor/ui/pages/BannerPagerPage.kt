/*
 * Draws one banner pager page as a CarouselVodCard for vods[page]. The card is marked selected
 * when its page is the pager's current page, and clicks are reported through onSelected.
 */
package com.symetor.ui.pages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import com.symetor.data.vmodel.VodBean
import com.symetor.ui.clips.CarouselVodCard

@Composable
fun BannerPageBody(
    page: Int,
    pagerState: PagerState,
    vods: List<VodBean>,
    categoryId: Int,
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    durationMs: Int = 8000,
    onSelected: (VodBean) -> Unit,
) {
        // page is used as a direct index, so it must lie within vods. durationMs defaults to 8000
        // and is passed on as the card's interval. The click callback reads vods[page] again when
        // it runs.
        val vod = vods[page]
        // The group key uses the vod id and category. The shared key below adds the page, so
        // repeated vods get distinct shared-element keys.
        key("${vod.id}-$categoryId-page") {
            CarouselVodCard(
                vod = vod,
                key = "${vod.id}-$categoryId-page-$page",
                sharedScope = sharedScope,
                animatedScope = animatedScope,
                false,
                interval = durationMs,
                selected = pagerState.currentPage == page,
                onClick = { onSelected(vods[page]) },
            )
        }
    }
