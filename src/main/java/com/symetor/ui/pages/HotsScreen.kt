/*
 * Shows a weekly ranking screen. The view model's rank data becomes a tab row of titles plus a
 * horizontal pager with one page per rank, and each page lists that rank's videos. The pager state
 * is the single source of the selected tab: tapping a tab scrolls the pager in a coroutine, and
 * the tab row reads back the clamped current page. With no ranks, only a placeholder is shown, and
 * clicking it asks the view model to refresh. Tapping a video emits a navigation event through the
 * global view model.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.config.RouteInstance
import com.symetor.data.vmodel.VodSection
import com.symetor.ui.clips.EmptyBoxWith
import com.symetor.ui.clips.GenericMediaRowCard
import com.symetor.ui.overrides.ScrollableTabRowSizedLazy
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.lightAppBgColor
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.HotsViewModel
import com.symetor.utils.truth

import kotlinx.coroutines.launch

@Composable
fun HotsWeekRankScreen(
    model: HotsViewModel = hiltViewModel()
) {
    // The flow value may be null, so the values below fall back to empty lists and the screen can
    // render before any data arrives.
    val type by model.weekRankFlow.collectAsStateWithLifecycle()
    // Tab title: first non-empty of rank name and rank title
    val tabTitles = remember(type) {
        // This is recomputed only when type changes, and a null type or rank list yields no
        // titles.
        type?.rankList?.map { truth(arrayOf(it.rankName, it.rankTitle), "") { e -> e.isNotEmpty() } } ?: listOf()
    }
    val items = remember(type?.rankList) { type?.rankList ?: emptyList<VodSection>() }

    // The page count is a lambda that is read lazily, so it follows tabTitles after new data
    // arrives; titles and items both come from the same rankList, so they stay the same length.
    val pagerState = rememberPagerState(pageCount = { tabTitles.size })
    val coroutineScope = rememberCoroutineScope()

    // The page is clamped because currentPage can lag behind a list that has shrunk: currentPage 4
    // with 3 ranks gives index 2, and an empty list gives 0.
    val selectedIndex = if (items.isEmpty()) 0 else pagerState.currentPage.coerceIn(0, items.lastIndex)

    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // With no ranks there are no tabs, and the placeholder below offers a reload.
        if (items.isNotEmpty()) {
            ScrollableTabRowSizedLazy(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(contentPadding / 2)
                    .requiredHeight(48.dp),
                titles = tabTitles,
                index = selectedIndex, // 使用 pagerState 推导值
                onSelected = { index ->
                    coroutineScope.launch {
                        // animateScrollToPage suspends, so it runs in the remembered scope; once
                        // it finishes, currentPage changes and selectedIndex follows.
                        pagerState.animateScrollToPage(index)
                    }
                }
            ) { tab ->
                Text(text = tab.title)
            }
        }

        val loading by model.loading.collectAsStateWithLifecycle()
        // weight(1f) makes this box fill the column space left below the tab row.
        EmptyBoxWith(modifier = Modifier
            .fillMaxWidth()
            .weight(1f),
            showPlaceholder = items.isEmpty(), isLoading = loading, onClick = { model.refreshWeekRank() }) {
            // 内容区域
            // 使用 HorizontalPager
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.matchParentSize(),
                key = { idx -> items.getOrNull(idx)?.rankId?.toString() ?: "weekrank-page-$idx"}
            ) { page ->
                val currentRank = items[page]
                // The same view model is passed down, so the pages do not resolve another one.
                HotWeekRankView(currentRank, model)
            }
        }

    }
}

@Composable
fun HotWeekRankView(section: VodSection, model : HotsViewModel = hiltViewModel()){
    val globalViewModel : GlobalViewModel = hiltViewModel()

    // The list state is saved per rankId, so each rank page keeps its own scroll position, and a
    // different rank starts from the top.
    val listState = rememberSaveable(section.rankId, saver = LazyListState.Saver) {
        LazyListState()
    }
    val vodList = section.vodBeans ?: emptyList()
    val desc = remember(section.rankDesc) { section.rankDesc ?: "" }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Keys combine the rankId and the position, which makes them unique within one rank's list
        // but tied to positions rather than to videos.
        items(vodList.size,
            key = { idx -> "typo-vod-${section.rankId}-idx-$idx" },
            contentType = { "vod" }) { idx ->
            val bean = vodList[idx]
            // On click, a Vod route instance carrying the video id is built, and its route,
            // expanded with the id parameters, is emitted as a NavigateNew event.
            GenericMediaRowCard(
                modifier = Modifier
                    .background(lightAppBgColor)
                    .padding(horizontal = contentPadding, vertical = contentPadding / 2),
                vod = bean,
                onClick = {
                    val see = RouteInstance(
                        bean.id.toString(), Route.Vod,
                        params = mutableMapOf("id" to bean.id)
                    )
                    globalViewModel.emitNavEvent(
                        NavigationEvent.NavigateNew(
                            see.route.withMapArgs(see.params)
                        )
                    )
                }
            )
        }
    }
}
