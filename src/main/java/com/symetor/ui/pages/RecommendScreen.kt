/*
 * Builds the recommendation screen: a search-label top bar above a horizontal pager with one page
 * per category from the view model's typeList. TypedViewPager reports the settled category back
 * through onPageChanged and picks a body by category id: id 0 gets Type0PageView, id 1000 gets
 * VodLibraryScreen, and every other id gets TypePageView. Each page body collects its own
 * page-data flow, runs an auto-advancing banner pager, and turns card taps into NavigationEvents
 * emitted through GlobalViewModel. The lockViewPager and isLoading flows come from
 * TypedPagesScreenViewModel and decide whether the category pager can be swiped and whether the
 * refresh indicator shows.
 */
package com.symetor.ui.pages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.config.RouteInstance
import com.symetor.data.vmodel.CategoryType
import com.symetor.data.vmodel.VodBean
import com.symetor.data.vmodel.VodSection
import com.symetor.ui.ad.rememberNativeAdController
import com.symetor.ui.clips.EmptyBoxWith
import com.symetor.ui.clips.EnhancedPullRefreshLoad
import com.symetor.ui.clips.GenericMediaRowCardGridCard
import com.symetor.ui.clips.ImmersiveTopBarWithBodyView
import com.symetor.ui.clips.SearchLabel
import com.symetor.ui.clips.SmoothPagerAutoMarquee
import com.symetor.ui.clips.VodLibraryScreen
import com.symetor.ui.overrides.ScrollableTabRowSized
import com.symetor.ui.theme.Nb_mobileTheme
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.TypedPagesScreenViewModel
import com.symetor.utils.LogUtil
import com.symetor.utils.truth
import kotlinx.coroutines.flow.distinctUntilChanged

@Preview(
    name = "Phone Portrait",
    showSystemUi = true,
    device = "spec:width=411dp,height=891dp,dpi=420"
)
@Preview(
    name = "Landscape",
    showSystemUi = true,
    device = "spec:width=891dp,height=411dp,dpi=420"
)
@Preview(
    name = "Phone Landscape",
    showSystemUi = true,
    device = "spec:width=891dp,height=411dp,dpi=420"
)
@Preview(
    name = "Tablet Portrait",
    showSystemUi = true,
    device = "spec:width=1280dp,height=800dp,dpi=160"
)
annotation class MultiPreview

/**
 * Renders only the theme wrapper with empty content, so it previews the theme background at each
 * MultiPreview size.
 */
@MultiPreview
@Composable
fun DefaultPagePreview() = Nb_mobileTheme { }

@Composable
fun RecommendScreenPageView(
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    model: TypedPagesScreenViewModel = hiltViewModel(),
) {

    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // tab list stops updating in the background.
    val typeList by model.typeList.collectAsStateWithLifecycle()

    ImmersiveTopBarWithBodyView(topBar = { SearchLabel() }, bodyView = {
        TypedViewPager(
            typeList,
            sharedScope = sharedScope,
            animatedScope = animatedScope
        )
    })
}


@Composable
fun TypedViewPager(
    items: List<CategoryType>,
    model: TypedPagesScreenViewModel = hiltViewModel(),
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
) {
    // The page count is a lambda the pager reads each time, so the pager follows the current items
    // size after the list changes.
    val pagerState = rememberPagerState(pageCount = { items.size })
    val lockViewPager by model.lockViewPager.collectAsState()
    // The effect restarts when the page or the list changes. snapshotFlow emits (page, size)
    // pairs, and distinctUntilChanged drops repeats. The size > 0 guard keeps an empty list from
    // being indexed. For example, moving to page 2 of 5 emits (2, 5) and reports items[2] once.
    LaunchedEffect(pagerState.currentPage, items) {
        snapshotFlow { pagerState.currentPage to items.size }
            .distinctUntilChanged()
            .collect { (currentPage, size) ->
                if (size > 0) {
                    // This assumes currentPage is still inside items; the pager keeps it within
                    // pageCount, which is items.size.
                    model.onPageChanged(items[currentPage])
                }
            }
    }

    DisposableEffect(Unit) {
        onDispose { pagerState.currentPageOffsetFraction }
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The tab row and the HorizontalPager share one pagerState, so tapping a tab and swiping a
        // page move together.
        ScrollableTabRowSized(
            Modifier.padding(horizontal = 6.dp),
            items.map { it.name },
            pagerState
        )
        // beyondViewportPageCount = 1 keeps one neighbour page composed on each side. Keying pages
        // by category id lets a page keep its state when the list reorders. Swiping is disabled
        // while lockViewPager is true.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            beyondViewportPageCount = 1,
            userScrollEnabled = !lockViewPager,
            key = { items[it].id }
        ) { pageIndex ->
            when (items[pageIndex].id) {
                // Category id 0 gets the home layout with ads, topics and banner; ids other than 0
                // and 1000 share TypePageView.
                0 -> Type0PageView(
                    sharedScope = sharedScope,
                    animatedScope = animatedScope
                )
                1000 -> VodLibraryScreen()
                else -> TypePageView(
                    items[pageIndex].id,
                    sharedScope,
                    animatedScope
                )
            }
        }
    }
}

// 【变量】广告宽高比。
const val vpRatio = 2.4016063f

//---------------banner_recently_grid's Type--------
/**
 * 【组件】首页第一个分类项的页面视图，包含首页广告、轮播图、功能入口和主题推荐区域。
 * 处理广告加载时机和列表交互。
 */
@Composable
fun Type0PageView(
    modifier: Modifier = Modifier,
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    globalViewModel: GlobalViewModel = hiltViewModel(),
    pagesViewModel: TypedPagesScreenViewModel = hiltViewModel()
) {

    val pageData by pagesViewModel.type0PageFlow.collectAsStateWithLifecycle()
    // The strategy flow is global to AdStrategyManager and may be null before a strategy is known.
    val adStrategy by AdStrategyManager.strategy.collectAsState()
    val isLoading by pagesViewModel.isLoading.collectAsState()
    // Logs each new page-data value, and only that; it drives nothing else.
    LaunchedEffect(pageData) {
        LogUtil.println(pageData)
    }
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    
    val nativeAdController = rememberNativeAdController(
        poolName = "global_0_native_stream",
        placementId = "YOUR_AD_APP_ID",
        slotId = "feed"
    )

    // 【监测】LaunchedEffect(adStrategy?.nativeEnabled)：监测原生广告策略是否开启，开启则预加载广告。
    LaunchedEffect(adStrategy?.nativeEnabled) {
        // Ads load only when nativeEnabled is exactly true; a null strategy skips loading. The
        // effect is keyed on that flag, so each change of the flag reruns this check.
        if (adStrategy?.nativeEnabled == true) {
            // The width is the full screen width in pixels. At 411dp and density 2.625 this is
            // 1078.875, which rounds to 1079 px. The 140dp height becomes 367.5, which rounds to
            // 368 px.
            val adWidth = with(density) { configuration.screenWidthDp.dp.roundToPx() }
            val adHeight = with(density) { 140.dp.roundToPx() }
            nativeAdController.load(adWidth, adHeight) { result ->
                LogUtil.println("[ad-warmup] $result")
            }
        }
    }

    // 【交互】onSelected：内容列表的点击回调。如果是分类则导航到 Topic 路由，否则导航到 Vod 路由。
    val onSelected = { item: VodBean ->
        if (item.isCategory) {
            // The topic route's rankName is chosen by truth from name and vodName, with a
            // not-blank predicate and "" as the fallback.
            val args = RouteInstance(
                key = item.id.toString(),
                route = Route.Topic,
                params = mutableMapOf(
                    "rankId" to item.id,
                    "rankName" to truth(arrayOf(item.name, item.vodName), "") { !it.isBlank() },
                )
            )
            // Category taps navigate with NavigateTo, while video taps at the other branch use
            // NavigateNew.
            globalViewModel.emitNavEvent(NavigationEvent.NavigateTo(args.route.withMapArgs(args.params)))
        } else {
            val args = RouteInstance(
                key = item.id.toString(),
                route = Route.Vod,
                params = mutableMapOf("id" to item.id,)
            )
            globalViewModel.emitNavEvent(NavigationEvent.NavigateNew(args.route.withMapArgs(args.params)))
        }
    }
    val banner = pageData.banner
    val yunYing = pageData.yunYing
    val topics = pageData.topics
    // The banner page count is the banner's vodBeans size, and 0 when the banner or its list is
    // null.
    val bannerPagerState = rememberPagerState(pageCount = { banner?.vodBeans?.size ?: 0 })
    val startPadding = contentPadding
    val spacePadding = contentPadding / 2
    val gridState = rememberLazyGridState()
    val itemCount = bannerPagerState.pageCount
    // toReal folds any pager page into the range 0..itemCount-1, including negative pages. With
    // itemCount 5, page -1 gives -1 % 5 = -1, then -1 + 5 = 4, then 4 % 5 = 4. Page 7 gives 2.
    val toReal: (Int) -> Int = { page ->
        ((page % itemCount) + itemCount) % itemCount
    }
    // The same 6000 ms interval drives the marquee and is passed down to the content, so the two
    // stay in step.
    val interval = 6000
    SmoothPagerAutoMarquee(
        pagerState = bannerPagerState,
        play = true,
        baseIntervalMs = interval.toLong(),
        transitionMs = 2500,
        resumeDelayMs = 800
    )
    // Pulling to refresh reloads category 0. The spinner follows the shared isLoading flow rather
    // than anything local to this page.
    EnhancedPullRefreshLoad(
        modifier = modifier,
        isRefreshing = isLoading,
        onRefresh = { pagesViewModel.refresh(0) }) {
        // The placeholder shows only when the banner list exists and is empty. A null banner or a
        // null list shows the content instead.
        EmptyBoxWith(
            showPlaceholder = banner?.vodBeans?.isEmpty() == true
        ) {
            // All arguments are passed by position, so their order must match
            // Type0PageViewBoxContent's parameter list exactly.
            Type0PageViewBoxContent(
                3,
                startPadding,
                spacePadding,
                gridState,
                banner,
                bannerPagerState,
                sharedScope,
                animatedScope,
                onSelected,
                toReal,
                itemCount,
                yunYing,
                adStrategy,
                nativeAdController,
                topics,
                interval
            )
        }
    }
}

//---------------recommendScreen's other Type--------

/**
 * 【组件】常规分类页面视图，根据分类 ID 请求和展示内容列表，包含轮播图和子分类导航功能。
 */
@Composable
fun TypePageView(
    categoryId: Int,
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    globalViewModel: GlobalViewModel = hiltViewModel(),
    pagesViewModel: TypedPagesScreenViewModel = hiltViewModel()
) {

    // 【加载】订阅指定 categoryId 的页面数据流
    val pageData by pagesViewModel.getPageFlowByType(categoryId).collectAsStateWithLifecycle()
    // isLoading is the same view-model flow that the home page reads, so one loading state drives
    // the spinner on every category page.
    val isLoading by pagesViewModel.isLoading.collectAsState()
    LaunchedEffect(pageData) {
        LogUtil.println(pageData)
    }
    // This scope is handed to TypeListNavRow so the row can launch its own coroutines tied to this
    // page's composition.
    val scope = rememberCoroutineScope()
    // 【导航】onSelected：内容卡片点击，导航到具体的视频详情页。
    val onSelected = { item: VodBean ->
        if (!item.isCategory) {
            val args = RouteInstance(
                key = item.id.toString(),
                route = Route.Vod,
                params = mutableMapOf(
                    "id" to item.id,
                    "tid" to categoryId
                )
            )
            globalViewModel.emitNavEvent(NavigationEvent.NavigateNew(args.route.withMapArgs(args.params)))
        }
    }

    val banner = pageData.banner
    val yunYing = pageData.yunYing
    val categories = pageData.categories

    // A null typeList becomes an empty list, and an empty list hides the sub-category row further
    // down.
    val navGridItems = pageData.typeList ?: emptyList()
    // The selected sub-category is kept only while this page stays composed. Leaving composition
    // resets it to the first entry.
    var selectIndex by remember { mutableIntStateOf(0) }

    val bannerPagerState = rememberPagerState(pageCount = { banner?.vodBeans?.size ?: 0 })
    // Opens the library filtered by this category and the tapped class string. The key joins both,
    // so category 3 with class "Action" gives "3-Action".
    val onWhenClick = { item: String ->
        val args = RouteInstance(
            key = "$categoryId-$item",
            route = Route.VodLibrary,
            params = mutableMapOf(
                "tid" to categoryId,
                "class" to item
            )
        )
        globalViewModel.emitNavEvent(NavigationEvent.NavigateTo(args.route.withMapArgs(args.params)))
    }
    val startPadding = contentPadding
    val spacePadding = contentPadding / 2
    val gridState = rememberLazyGridState()
    val itemCount = bannerPagerState.pageCount
    SmoothPagerAutoMarquee(
        pagerState = bannerPagerState,
        play = true,
        baseIntervalMs = 6000,
        transitionMs = 2500,
        resumeDelayMs = 800
    )
    val toReal: (Int) -> Int = { page ->
        ((page % itemCount) + itemCount) % itemCount
    }
    // The refresh callback is empty, so pulling starts no reload here; the indicator only mirrors
    // isLoading.
    EnhancedPullRefreshLoad( onRefresh = {}, isRefreshing = isLoading) {
        // The grid has three fixed columns. Banner, nav row and section titles span maxLineSpan to
        // take a full row, while video cards fill one cell each.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize(),
            state = gridState,
            contentPadding = PaddingValues(startPadding, spacePadding),
            verticalArrangement = Arrangement.spacedBy(spacePadding),
            horizontalArrangement = Arrangement.spacedBy(spacePadding)
        ) {
            // The banner row is added even when the banner is null. TypeBannerPager gets the same
            // toReal and itemCount as the marquee.
            item(key = "x-view-pager", span = { GridItemSpan(maxLineSpan) }) {
                TypeBannerPager(
                    banner,
                    bannerPagerState,
                    toReal,
                    itemCount,
                    categoryId,
                    sharedScope,
                    animatedScope,
                    onSelected
                )
            }
            if (navGridItems.isNotEmpty()) {
                // The key embeds the list's string form, so a change in the list contents gives
                // the row a new key.
                item(key = "typeList-str-$navGridItems", span = { GridItemSpan(maxLineSpan) }) {
                    TypeListNavRow(navGridItems, selectIndex, scope, onWhenClick) { selectIndex = it }
                }
            }
            // mapIndexed is used here only to add grid items. Card keys include the section index
            // and position, so a video repeated within or across sections stays unique. For
            // example, section 1 with rankId 7 and video 42 at index 0 gives "yunying-1-7-42#0".
            yunYing?.mapIndexed { sectionIndex, section ->
                item(key = "${section.rankId}-0-${section.rankName}", span = { GridItemSpan(maxLineSpan) }) {
                    SectionTitle(section)
                }
                val vodBeans = section.vodBeans ?: emptyList()
                itemsIndexed(
                    vodBeans,
                    key = { index, vod -> "yunying-$sectionIndex-${section.rankId}-${vod.id}#$index" }
                ) { _, vod ->
                    VodGridCard(vod, section, sharedScope, animatedScope, onSelected)
                }
            }
            // Category section titles carry no key. Their card keys use the "cate-" prefix, so
            // they cannot collide with the "yunying-" keys above.
            categories?.forEachIndexed { sectionIndex, section ->
                item(span = { GridItemSpan(maxLineSpan) }) {
                    SectionTitle(section)
                }
                val vodBeans = section.vodBeans ?: emptyList()
                itemsIndexed(
                    vodBeans,
                    key = { index, vod -> "cate-$sectionIndex-${section.rankId}-${vod.id}#$index" }
                ) { _, vod ->
                    VodGridCard(vod, section, sharedScope, animatedScope, onSelected)
                }
            }
            // A trailing cell whose height is the navigation-bar inset, so the last row can scroll
            // clear of the system bar.
            item {
                Spacer(Modifier.navigationBarsPadding())
            }
        }
    }
}

/**
 * 分区网格中的一张影片卡；key 由分区与影片 id 组成，同一影片在不同分区中不冲突。
 */
@Composable
fun VodGridCard(
    vod: VodBean,
    section: VodSection,
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    onSelected: (VodBean) -> Unit
) {
    // The card key is rankId and video id without a position, so rankId 7 with video 42 gives
    // "7-42" wherever that pair appears.
    GenericMediaRowCardGridCard(
        vod = vod,
        key = "${section.rankId}-${vod.id}",
        sharedScope = sharedScope,
        animatedScope = animatedScope,
        onClick = { onSelected(vod) }
    )
}
