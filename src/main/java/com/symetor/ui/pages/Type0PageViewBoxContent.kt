/*
 * Builds the home grid as one LazyVerticalGrid with a fixed number of columns. Items appear in a
 * fixed order: the full-width banner pager, then each operations section (a full-width title and
 * its video cards), an optional full-width native ad, the topics header with its cards, and a
 * trailing spacer. Item keys mix the section position, section id, video id and row index, so
 * repeated ids still get distinct keys. Every card forwards its tap to the same onSelected
 * callback. The banner only passes through the pager state, realIndex and pageCount it receives.
 */
package com.symetor.ui.pages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.symetor.agent.AdStrategy
import com.symetor.data.vmodel.VodBean
import com.symetor.data.vmodel.VodSection
import com.symetor.ui.ad.NativeAdController
import com.symetor.ui.clips.GenericMediaRowCardGridCard
import com.symetor.ui.clips.GenericSectionRowTitle

/**
 * 首页分区的网格内容：通栏 Pager、运营分区、原生广告、精选专题。
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun BoxScope.Type0PageViewBoxContent(
    cols: Int,
    spacing: Dp, gutter: Dp,
    gridState: LazyGridState,
    banner: VodSection?,
    pagerState: PagerState,
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    onSelected: (VodBean) -> Unit,
    realIndex: (Int) -> Int,
    pageCount: Int,
    yunying: List<VodSection>?,
    adStrategy: AdStrategy?,
    adController: NativeAdController,
    topics: List<VodSection>?,
    durationMs: Int,
) {
    // The spacing value pads only the left and right edges. The gutter value pads the top and
    // bottom and also sets the gap between cells in both directions.
    LazyVerticalGrid(
        columns = GridCells.Fixed(cols),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = spacing, vertical = gutter),
        verticalArrangement = Arrangement.spacedBy(gutter),
        horizontalArrangement = Arrangement.spacedBy(gutter),
        state = gridState,
    ) {
        // 通栏 Pager，作为 grid 的首 item。
        item(key = "0-view-pager", span = { GridItemSpan(maxLineSpan) }) {
            // This item is emitted even when banner is null, so the grid always starts with the
            // banner key.
            ClassicGlobalBannerPage(
                section = banner,
                pagerState = pagerState,
                realIndex = realIndex,
                pageCount = pageCount,
                sharedScope = sharedScope,
                animatedScope = animatedScope,
                durationMs = durationMs,
                onSelected = onSelected,
            )
        }

        // 运营分区：标题 + 视频列表
        yunying?.forEachIndexed { p, sec ->
            val key = sec.rankId
            // The title text uses orEmpty, so a null rankName shows as blank. The key still
            // interpolates it, as the literal "null".
            val rankName = sec.rankName

            // If rankId is null, the key contains "null-", as in "yunying-title-0-null-Hot".
            item(
                key = "yunying-title-$p-$key-$rankName", // 序号 + rankId + rankName 作为标题项的 key
                span = { GridItemSpan(maxLineSpan) } // 让它占满整行
            ) {
                Text(
                    text = sec.rankName.orEmpty(),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(
                            horizontal = 8.dp, vertical = 4.dp
                        )
                )
            }

            // When vodBeans is null the section gets an empty list, so it emits only its title
            // row.
            val vods = sec.vodBeans ?: emptyList()
            // The key keeps p so sections with the same rankId stay apart, and it appends the
            // index so a video repeated within one section stays unique. For example, p = 1,
            // rankId 7, video 42 at index 3 gives "yunying-1-7-42#3".
            items(
                count = vods.size,
                key = { i -> "yunying-$p-$key-${vods[i].id}#$i" },
            ) { i ->
                val vod = vods[i]
                // The card key joins only rankId and video id, so rankId 7 and video 42 give
                // "7-42".
                RankBigCard(
                    vod = vod,
                    key = "$key-${vod.id}",
                    isClassic = false,
                    sharedScope = sharedScope,
                    animatedScope = animatedScope,
                    onSelected = onSelected,
                )
            }
        }

        // 原生广告卡
        if (adStrategy?.nativeEnabled == true) {
            // The ad is added only when nativeEnabled is exactly true. A null strategy or a false
            // flag leaves this item out.
            item(
                key = "0-native-ad", span = { GridItemSpan(maxLineSpan) }
            ) {
                Type0PageViewNativeAd(
                    controller = adController,
                )
            }
        }

        // 精选专题
        topics?.run {
            // Each topic becomes a category bean. A null rankId becomes id 0 and a null rankPic
            // becomes "". The name uses rankTitle unless it is null or empty, and otherwise falls
            // back to rankName. For example, an empty rankTitle with rankName "Drama" gives
            // "Drama".
            val topicBeans = map {
                // Topics are category beans, so onSelected opens them on the Topic route.
                VodBean(
                    id = it.rankId ?: 0,
                    name = it.rankTitle?.takeIf { it.isNotEmpty() }
                        ?: it.rankName.orEmpty(),
                    vodPic = it.rankPic ?: "",
                    isCategory = true,
                )
            }
            // This one key names the header item and is also the prefix of every topic card's
            // cardKey.
            val topicKey = "home-0-精选专题"
            item(
                topicKey,
                span = { GridItemSpan(maxLineSpan) }) {
                TopicsSection()

            }
            // The index after '#' keeps the keys unique even when several topics fall back to id
            // 0.
            items(
                count = topicBeans.size,
                key = { "cate-t-0-${topicBeans[it].id}#$it" },
            ) {
                val vod = topicBeans[it]
                // With w = 2 and h = 3, VodCard passes a ratio of about 0.667, which gives a
                // portrait cover.
                VodCard(
                    vod = vod,
                    sharedScope = sharedScope,
                    animatedScope = animatedScope,
                    cardKey = "$topicKey-${vod.id}",
                    w = 2,
                    h = 3,
                    onSelected = onSelected,
                )
            }
        }


        // The last item has no span, so it fills one cell. A Spacer with only fillMaxWidth has
        // zero height.
        item {
            Spacer(
                Modifier
                    .fillMaxWidth()
            )
        }

    }
}

/**
 * 运营分区中的影片卡。
 */
@Composable
fun RankBigCard(
    vod: VodBean,
    key: String,
    isClassic: Boolean,
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    onSelected: (VodBean) -> Unit,
) {
    // The click lambda captures this vod, so onSelected receives the same bean the card shows.
    GenericMediaRowCardGridCard(
        vod = vod,
        key = key,
        sharedScope = sharedScope,
        animatedScope = animatedScope,
        onClick = { onSelected(vod) },
    )
}

/**
 * 精选专题标题。
 */
@Composable
fun TopicsSection() {
    GenericSectionRowTitle("精选专题", 0.dp)
}

/**
 * w:h 比例的影片/专题卡，例如 w = 2、h = 3 为竖版封面。
 */
@Composable
fun VodCard(
    vod: VodBean,
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    cardKey: String,
    w: Int,
    h: Int,
    onSelected: (VodBean) -> Unit,
) {
    // Converting h to Float makes this a float division. With w = 2 and h = 3 it gives 0.667,
    // where integer division would give 0.
    GenericMediaRowCardGridCard(
        vod = vod,
        ratio = w / h.toFloat(),
        key = cardKey,
        sharedScope = sharedScope,
        animatedScope = animatedScope,
        onClick = { onSelected(vod) },
    )
}
