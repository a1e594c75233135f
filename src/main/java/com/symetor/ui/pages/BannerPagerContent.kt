/*
 * Shows a banner section as a horizontal pager with a fixed width-to-height ratio, drawing each
 * page with BannerPageBody. Over the pager, a marquee indicator at the bottom-right shows the name
 * of the item for the current page. The pager gets its page count from pagerState, while the
 * indicator is given pageCount separately. The indicator maps the pager page to a list position
 * through realIndex, so realIndex must return an index inside vods for every page the pager can
 * reach.
 */
package com.symetor.ui.pages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.symetor.data.vmodel.VodBean
import com.symetor.data.vmodel.VodSection
import com.symetor.ui.clips.BannerIndicatorOverlayMarquee
import com.symetor.ui.theme.contentPadding

/**
 * Banner 内容：横向分页 + 当前标题跑马灯指示器（底部右对齐）
 */
@Composable
fun TypeBannerPager(
    banner: VodSection?,
    pagerState: PagerState,
    realIndex: (Int) -> Int,
    pageCount: Int,
    categoryId: Int,
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    onSelected: (VodBean) -> Unit,
) {
        // When banner or its vodBeans is null, the function returns at once and nothing is drawn.
        val vods = banner?.vodBeans ?: return
        // The Box lets the indicator align to the pager's bottom-right corner, and because it is
        // declared after the pager it is drawn on top.
        Box(Modifier.fillMaxSize()) {
            // The indicator label reads pagerState.currentPage, so it recomposes with a new name
            // whenever the current page changes.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize()
                    .aspectRatio(2.4016063f),
                pageSpacing = contentPadding,
            ) {
                        // Each page receives the whole list, the pager state and its page index.
                        BannerPageBody(
                            page = it,
                            pagerState = pagerState,
                            vods = vods,
                            categoryId = categoryId,
                            sharedScope = sharedScope,
                            animatedScope = animatedScope,
                            onSelected = onSelected,
                        )
                }

                // 底部右对齐的跑马灯指示器：显示当前页标题
                BannerIndicatorOverlayMarquee(
                    pagerState = pagerState,
                    pageCount = pageCount,
                    label = vods[realIndex(pagerState.currentPage)].name.orEmpty(),
                    modifier = Modifier.align(Alignment.BottomEnd).padding(horizontal = 2.dp, vertical = 2.dp),
                )
        }
    }
