/*
 * Shows a video library as a three-column paged grid, with a full-width filter header and rows of
 * chips that edit a shared search request. VodLibraryScreen takes paged items from
 * VodLibraryViewModel.paging and uses the refresh and append load states to choose between
 * placeholders, error rows and item cells. FiltersDynamic reads the same view model's request and,
 * on each chip click, passes a copy with page reset to 1 to updateRequest. vodLibraryOnVodClick
 * turns an item id and the request's current tid into a navigation event on GlobalViewModel.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.overscroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems

import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.config.RouteInstance
import com.symetor.data.vmodel.SearchVodRequest
import com.symetor.data.vmodel.videoTagTypes
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.defaultTextLightColor
import com.symetor.ui.theme.linkColor
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.TypedPagesScreenViewModel
import com.symetor.ui.vm.VodLibraryViewModel
import com.symetor.utils.LogUtil

import compose.icons.TablerIcons
import compose.icons.tablericons.Check

import unnamed.FilterableTyped

/**
 * Gets three Hilt view models. pagesViewModel supplies the pull-refresh spinner state, vm supplies
 * the filter types, paged items and request, and globalViewModel is passed to each item cell.
 */
@Composable
fun VodLibraryScreen(
) {
    val pagesViewModel: TypedPagesScreenViewModel = hiltViewModel()
    val globalViewModel: GlobalViewModel = hiltViewModel()
    val vm: VodLibraryViewModel = hiltViewModel()
    val types = vm.filterFlow.collectAsState()
    val items = vm.paging.collectAsLazyPagingItems()
    val state = rememberLazyGridState()
    val isLoading by pagesViewModel.isLoading.collectAsState()

    // The State object is kept as well as the delegated value, so item cells can read the tid that
    // is current when they are clicked rather than the value from this composition.
    val requestState = vm.request.collectAsState()
    val request by requestState

    val basePadding = contentPadding
    // Half of contentPadding serves as the vertical content padding and as the spacing between
    // cells in both directions.
    val gap = basePadding / 2

    EnhancedPullRefreshLoad(
        modifier = Modifier,
        isRefreshing = isLoading,
        onRefresh = {
        },
    ){
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = basePadding, vertical = gap),
            verticalArrangement = Arrangement.spacedBy(gap),
            horizontalArrangement = Arrangement.spacedBy(gap),
            state = state
        ) {
            // maxLineSpan makes the filter header fill a whole row across all three columns, so it
            // stays above every grid cell.
            item(
                span = { GridItemSpan(maxLineSpan) }
            ) {
                VodLibraryFiltersColumn(
                    model = pagesViewModel,
                    vm = vm,
                    types = types
                )
            }
            // The refresh state picks the body. Loading shows placeholders, Error shows a
            // full-width retry row, and NotLoading shows the items followed by an append footer.
            when (val refresh = items.loadState.refresh) {
                is LoadState.Loading -> {
                    // Nine placeholders fill three rows of the three fixed columns.
                    items(9) {
                        RefreshLoadingPlaceholder()
                    }
                }
                is LoadState.Error -> {
                    item(
                        span = { GridItemSpan(maxLineSpan) }
                    ) {
                        VodLibraryRetryError(state = refresh, items = items)
                    }
                }
                is LoadState.NotLoading -> {
                    // peek reads an item without making Paging load more pages, unlike get. A null
                    // slot falls back to its index as the key.
                    items(items.itemCount, key = { index -> items.peek(index)?.id ?: index }) { index ->
                        VodLibraryVodItem(
                            items = items,
                            query = requestState,
                            globalViewModel = globalViewModel,
                            index = index,
                        )
                    }
                    // The append footer appears only once the refresh is NotLoading. A NotLoading
                    // append adds nothing after the last item.
                    when (val append = items.loadState.append) {
                        is LoadState.Loading -> {
                            item(
                                span = { GridItemSpan(maxLineSpan) }
                            ) {
                                LoadingRow()
                            }
                        }
                        is LoadState.Error -> {
                            item(
                                span = { GridItemSpan(maxLineSpan) }
                            ) {
                                VodLibraryLoadMoreError(state = append, items = items)
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

}

/**
 * Builds a RouteInstance and turns its route and params into the NavigateNew target through
 * withMapArgs. For example, vodId 42 with a current tid of 3 gives key "42" and params {"id" to
 * 42, "tid" to 3}.
 */
fun vodLibraryOnVodClick(
    globalViewModel: GlobalViewModel,
    query: State<SearchVodRequest>,
    vodId: Int
) {
    globalViewModel.emitNavEvent(
        NavigationEvent.NavigateNew(
            RouteInstance(
                key = vodId.toString(),
                route = Route.Vod,
                params = mutableMapOf("id" to vodId, "tid" to query.value.tid)
            ).let { it.route.withMapArgs(it.params) }
        )
    )
}

/** Grid cell shown while the first page loads. */
@Composable
fun RefreshLoadingPlaceholder() {
    // The 0x11 alpha gives a black fill at about 7% opacity (17/255), clipped to 10dp corners at a
    // fixed 180dp height.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(180.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0x11000000)),
    )
}

/**
 * Draws a text-only filter chip. Containers and borders are transparent in both states, so
 * selection shows only as the label changing from defaultTextLightColor to linkColor. When checked
 * is true, a 14dp check icon is added as the trailing icon.
 */
@Composable
fun SelectChip(
    text: String,
    selected: Boolean,
    checked: Boolean = false,
    onLongClick: () -> Unit = {},
    onDoubleClick: () -> Unit = {},
    onClick: () -> Unit = {}
) {
    // A 28dp height and 4dp end padding keep each chip row compact, and the Row's own spacing adds
    // to this end padding.
    val modifier = Modifier
        .padding(end = 4.dp)
        .height(28.dp)

    val border = FilterChipDefaults.filterChipBorder(
        enabled = false,
        selected = false,
        borderColor = Color.Transparent,
        selectedBorderColor = Color.Transparent,
        disabledBorderColor = Color.Transparent,
        disabledSelectedBorderColor = Color.Transparent
    )

    val colors = FilterChipDefaults.filterChipColors(
        containerColor = Color.Transparent, // 未选中
        labelColor = defaultTextLightColor, // 文字色
        selectedContainerColor = Color.Transparent,
        selectedLabelColor = linkColor
    )

    // The label is a single line, centred and ellipsized, so a long name never makes the chip grow
    // taller.
    FilterChip(
        modifier = modifier,
        selected = selected,
        colors = colors,
        border = border,
        onClick = onClick,
        label = {
            Text(
                text = text,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
            )

        },
        leadingIcon = null,
        trailingIcon = {
            if (checked)
                Icon(
                    imageVector = TablerIcons.Check,
                    contentDescription = null,
                    modifier = Modifier
                        .size(14.dp)
                )
        },
    )
}

/**
 * Draws up to six chip rows: types, sort tags, and then category, area, language and year. The
 * last four appear only when the selected type offers options for them. Each click that changes a
 * value writes a copied request with page 1 through updateRequest.
 */
@Composable
fun FiltersDynamic(
    list: List<FilterableTyped> = emptyList(),
    onDoubleClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
    model: VodLibraryViewModel = hiltViewModel()
) {
    val request by model.request.collectAsState()
    val currentTypeId = request.tid
    // Finds the first entry in list whose typeId equals the current tid. It is remembered by tid
    // and list, and gives null when no entry matches, which leaves every option list below empty.
    val moduleType = remember(currentTypeId, list) {
        list.firstOrNull { it.typeId == request.tid }
    }
    // Recomputed only when moduleType changes. A null moduleType, a missing typeExtendObj or a
    // null field becomes an empty list, and an empty list hides its row.
    val filterOptions = remember(moduleType) {
        var filterOptions = run {
            val typeExtend = moduleType?.typeExtendObj
            LogUtil.println(typeExtend)
            FilterOptions(
                categories = typeExtend?.klass ?:  emptyList(),
                areas = typeExtend?.area ?:  emptyList(),
                langs = typeExtend?.lang ?:  emptyList(),
                years = typeExtend?.year ?:  emptyList()
            )
        }
        filterOptions
    }

    // 一级分类
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp) // item 之间固定间距
    ) {
        // One chip per type. A chip is selected when its typeId equals request.tid, and clicking
        // the chip already selected does nothing.
        list.forEach { category ->
            val selected = category.typeId == request.tid
            SelectChip(
                text = category.typeName,
                selected = selected,
                onLongClick = onLongClick,
                onDoubleClick = onDoubleClick,
                onClick = {
                    if (!selected) {
                        // Switching type clears klass, area, lang and year, because the option
                        // rows are rebuilt from the new type's typeExtendObj.
                        model.updateRequest(request.copy(page = 1, tid = category.typeId, klass = null, area = null, lang = null, year = null))
                    }
                }
            )
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp) // item 之间固定间距
    ) {
        // Each videoTagTypes pair is matched on first against request.by and shows second as its
        // label.
        videoTagTypes.forEach { tag ->
            val selected = tag.first == request.by
            SelectChip(
                text = tag.second,
                selected = selected,
                onLongClick = onLongClick,
                onDoubleClick = onDoubleClick,
                onClick = {
                    if (!selected) {
                        // Changing the sort tag resets only the page and keeps the type and all
                        // other filters.
                        model.updateRequest(request.copy(page = 1, by = tag.first))
                    }
                }
            )
        }
    }
    // 分类筛选
    if (filterOptions.categories.isNotEmpty()) {
        // The drag handler keyed on Unit is installed once for the row's lifetime, and
        // overscroll(null) removes the overscroll effect on this scrolling row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .pointerInput(Unit, CategoryFilterRowDrag)
                .horizontalScroll(rememberScrollState())
                .overscroll(null),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The leading "全部" chip stands for no filter. Because && binds tighter than ||, it is
            // selected when klass is null; otherwise only the chip equal to klass is selected. For
            // example, klass "X" selects only the "X" chip.
            val allList = listOf("全部") + filterOptions.categories
            allList.forEach { category ->
                val selected = request.klass == null && category == "全部" || request.klass == category
                SelectChip(
                    text = category,
                    selected = selected,
                    onLongClick = onLongClick,
                    onDoubleClick = onDoubleClick,
                    onClick = {
                        if (!selected) {
                            // Clicking "全部" stores null rather than the text itself, so the
                            // request carries no category filter.
                            model.updateRequest(request.copy(page = 1, klass = if (category == "全部") null else category))
                        }
                    }
                )
            }
        }
    }
    // 地区筛选
    if (filterOptions.areas.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .pointerInput(Unit, AreaFilterRowDrag)
                .horizontalScroll(rememberScrollState())
                .overscroll(null),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Follows the same pattern as categories. "全部" maps to a null area, and any other
            // entry is stored as it is.
            val allList = listOf("全部") + filterOptions.areas
            allList.forEach { area ->
                val selected = request.area == null && area == "全部" || request.area == area
                SelectChip(
                    text = area,
                    selected = selected,
                    onLongClick = onLongClick,
                    onDoubleClick = onDoubleClick,
                    onClick = {
                        if (!selected) {
                            // A new area keeps the other filters and resets paging to page 1.
                            model.updateRequest(request.copy(page = 1, area = if (area == "全部") null else area))
                        }
                    }
                )
            }
        }
    }
    // 语言筛选
    if (filterOptions.langs.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .pointerInput(Unit, LangFilterRowDrag)
                .horizontalScroll(rememberScrollState())
                .overscroll(null),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The language row uses the same "全部"-means-null rule for request.lang.
            val allList = listOf("全部") + filterOptions.langs
            allList.forEach { lang ->
                val selected = request.lang == null && lang == "全部" || request.lang == lang
                SelectChip(
                    text = lang,
                    selected = selected,
                    onLongClick = onLongClick,
                    onDoubleClick = onDoubleClick,
                    onClick = {
                        if (!selected) {
                            // Only lang and page change. The type, sort tag and remaining filters
                            // carry over from the current request.
                            model.updateRequest(request.copy(page = 1, lang = if (lang == "全部") null else lang))
                        }
                    }
                )
            }
        }
    }

    // 年份筛选
    if (filterOptions.years.isNotEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .pointerInput(Unit, YearFilterRowDrag)
                .horizontalScroll(rememberScrollState())
                .overscroll(null),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Year options are strings, compared with request.year by equality. "全部" stands for a
            // null year.
            val allList = listOf("全部") + filterOptions.years
            allList.forEach { year ->
                val selected = request.year == null && year == "全部" || request.year == year
                SelectChip(
                    text = year,
                    selected = selected,
                    onLongClick = onLongClick,
                    onDoubleClick = onDoubleClick,
                    onClick = {
                        if (!selected) {
                            // Selecting "全部" clears the year filter, and any other choice stores
                            // the year text. Both reset page to 1.
                            model.updateRequest(request.copy(page = 1, year = if (year == "全部") null else year))
                        }
                    }
                )
            }
        }
    }
}
