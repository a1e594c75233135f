/*
 * Renders one page of a horizontal pager as a carousel card for the video at that page's index.
 * The card is marked selected only when this page is the pager's current page.
 */
package com.symetor.ui.pages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable

import com.symetor.data.vmodel.VodBean
import com.symetor.ui.clips.CarouselVodCard

/** 分区横滑 Pager 的单页：轮播视频卡，当前页标记为滑动中。 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun PagerScope.TypePageViewPagerContent(
    page: Int,
    pagerState: PagerState,
    vods: List<VodBean>,
    categoryId: Int,
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    onSelected: (VodBean) -> Unit
) {
    // The page must be a valid index into vods. The key is built as, for example, id 5, category
    // 3, page 2 giving "5-3-page-2".
    CarouselVodCard(
        vod = vods[page],
        key = vods[page].id.toString() + "-" + categoryId + "-page-" + page,
        sharedScope = sharedScope,
        animatedScope = animatedScope,
        selected = pagerState.currentPage == page,
        onClick = { onSelected(vods[page]) },
    )
}
