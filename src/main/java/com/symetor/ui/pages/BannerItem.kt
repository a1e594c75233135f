/*
 * Shows a section's vods as a full-width swipeable banner with a name overlay in the bottom-end
 * corner. The caller owns pagerState and supplies realIndex and pageCount, so page mapping and the
 * indicator count come from outside. Each page draws one CarouselVodCard, and a click reports that
 * page's vod through onSelected.
 */
package com.symetor.ui.pages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.symetor.data.vmodel.VodBean
import com.symetor.data.vmodel.VodSection
import com.symetor.ui.clips.BannerIndicatorOverlayMarquee
import com.symetor.ui.clips.CarouselVodCard
import com.symetor.ui.theme.contentPadding

@Composable
fun ClassicGlobalBannerPage(
    section: VodSection?,
    pagerState: PagerState,
    realIndex: (Int) -> Int,
    pageCount: Int,
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    durationMs: Int,
    onSelected: (VodBean) -> Unit,
) {
        // A null section or a null vod list renders nothing and returns before any layout is
        // built.
        val vods = section?.vodBeans ?: return
        Box(Modifier.fillMaxSize()) {
            // Each page reads vods[page] directly, so the pager's page count must not exceed
            // vods.size or the lookup throws. With beyondViewportPageCount at 0, only visible
            // pages are composed.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(2.4016063f),
                beyondViewportPageCount = 0,
                pageSpacing = contentPadding,
            ) { page ->
                val vod = vods[page]
                // The group key fixes category 0 in the id, which keeps card state tied to the vod
                // rather than to the page slot.
                key("${vod.id}-0-page") {
                    // selected is true only for the pager's current page.
                    CarouselVodCard(
                        vod = vod,
                        key = "${vod.id}-0-page-$page",
                        sharedScope = sharedScope,
                        animatedScope = animatedScope,
                        false,
                        interval = durationMs,
                        selected = pagerState.currentPage == page,
                        onClick = { onSelected(vods[page]) },
                    )
                }
            }

            // realIndex maps the current pager page to an index in vods
            BannerIndicatorOverlayMarquee(
                pagerState = pagerState, pageCount = pageCount,
                label = vods[realIndex(pagerState.currentPage)].name.orEmpty(),
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(horizontal = 2.dp, vertical = 2.dp)
            )
        }
    }
