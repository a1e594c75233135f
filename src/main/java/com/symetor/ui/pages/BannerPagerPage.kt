package com.symetor.ui.pages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import com.symetor.data.vmodel.VodBean
import com.symetor.ui.clips.CarouselVodCard

/**
 * Page content for a pager, drawing one card for each page index.
 */
private class BannerPagerPage(
    private val pagerState: PagerState,
    private val vods: List<VodBean>,
    private val sharedScope: SharedTransitionScope,
    private val animatedScope: AnimatedVisibilityScope,
    private val durationMs: Int,
    private val onSelected: (VodBean) -> Unit,
) : @Composable PagerScope.(Int) -> Unit {
    @Composable
    override fun PagerScope.invoke(page: Int) {
        // Page must be a valid index into vods, so the pager's page count must not exceed
        // vods.size.
        val vod = vods[page]
        // The group key uses only the vod id. The shared key below adds the page, so repeated vods
        // get distinct shared-element keys.
        key("${vod.id}-0-page") {
            CarouselVodCard(
                vod = vod,
                sharedKey = "${vod.id}-0-page-$page",
                sharedScope = sharedScope,
                animatedScope = animatedScope,
                false,
                durationMs = durationMs,
                exoEnabled = pagerState.currentPage == page,
                onClick = { onSelected(vods[page]) },
            )
        }
    }
}
