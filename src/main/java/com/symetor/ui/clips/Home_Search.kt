/*
 * Builds the search UI in Compose: a home-screen search bar, the search page itself, and small
 * loading, error and list pieces that the page uses. SearchLabel only sends navigation events
 * through the activity's GlobalViewModel. SearchInputPageContent reads query, suggestion and
 * history state from SearchViewModel and writes the typed text back with updateQuery. Submitting
 * goes through model.submitQuery with a local onSubmit callback, which moves the page from
 * suggestion mode into a paged result list. The hot list can end with a native ad when
 * AdStrategyManager's current strategy enables one.
 */
package com.symetor.ui.clips

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import com.symetor.MainActivity
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.data.vmodel.UiResult
import com.symetor.data.vmodel.VodBean
import com.symetor.ui.ad.NativeAdController
import com.symetor.ui.ad.rememberNativeAdController
import com.symetor.ui.theme.Nb_mobileTheme
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.lightAppBarBgColor
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.SearchViewModel
import kotlinx.coroutines.delay

@Composable
fun SearchLabel(modifier: Modifier = Modifier) {
    val inspectionMode = LocalInspectionMode.current
    // In a preview there is no hosting activity, so the activity and globalViewModel stay null and
    // the safe calls below make every button do nothing.
    val activity = if (inspectionMode) null else (LocalActivity.current as MainActivity)
    val globalViewModel: GlobalViewModel? = activity?.globalViewModel
    // These are keyed on globalViewModel so each lambda is created again only when that instance
    // changes. Each one emits a NavigateTo event for its route with the argument from=home.
    val onSearch: () -> Unit =
        remember(globalViewModel) { { globalViewModel?.emitNavEvent(NavigationEvent.NavigateTo(Route.Search.withMapArgs(mapOf("from" to "home")))) } }
    val onDownload: () -> Unit =
        remember(globalViewModel) { { globalViewModel?.emitNavEvent(NavigationEvent.NavigateTo(Route.Download.withMapArgs(mapOf("from" to "home")))) } }
    val onHistory: () -> Unit =
        remember(globalViewModel) { { globalViewModel?.emitNavEvent(NavigationEvent.NavigateTo(Route.History.withMapArgs(mapOf("from" to "home")))) } }

    // The pill-shaped field takes whatever width the two icon buttons leave, because of
    // weight(1f). It is not a text input: tapping anywhere on it just navigates to the search
    // route.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = contentPadding / 2, horizontal = contentPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // 搜索框
        Box(
            modifier = Modifier
                .weight(1f)
                .height(32.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(Color(0xFFF2F2F2))
                .clickable { onSearch() },
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(com.zalromex.R.drawable.search_s),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    text = "请输入关键词",
                    color = Color.Gray,
                    fontSize = 14.sp
                )
            }
        }
        Spacer(Modifier.width(8.dp))

        // The download and history buttons have a transparent circle background and no content
        // description, so they show only their icons.
        IconButton(
            onClick = onDownload,
            modifier = Modifier
                .size(36.dp)
                .background(Color.Transparent, CircleShape)
        ) {
            Image(
                painter = painterResource(id = com.zalromex.R.drawable.home_download),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
        }
        Spacer(Modifier.width(6.dp))

        IconButton(
            onClick = onHistory,
            modifier = Modifier
                .size(36.dp)
                .background(Color.Transparent, CircleShape)
        ) {
            Image(
                painter = painterResource(id = com.zalromex.R.drawable.home_history),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
        }
    }
}


@Composable
fun SearchInputPageContent(
    onBack: () -> Unit = {},
    onVodClick: (Int) -> Unit = {}
) {
    val focusManager = LocalFocusManager.current
    // FocusRequester is attached to the BasicTextField below, so the LaunchedEffect can move focus
    // into it.
    val requester = remember { FocusRequester() }
    val controller = LocalSoftwareKeyboardController.current

    // This flag chooses between suggestion mode and result mode. It lives only in this composition
    // and starts as false, so the page opens showing suggestions.
    var showSearch by remember { mutableStateOf(false) }

    val model: SearchViewModel = hiltViewModel()
    val uiState by model.ui.collectAsState()
    val vodHot by model.vodHotFlow.collectAsState()

    // Trims the input and ignores it when nothing remains. For example, "  abc " becomes "abc" and
    // is stored as the query, while "   " changes nothing. On a real submit it switches to
    // results, clears focus and hides the soft keyboard. It is handed to model.submitQuery rather
    // than called directly.
    val onSubmit: (String) -> Unit = { q ->
        val s = q.trim()
        if (s.isNotEmpty()) {
            model.updateQuery(s)
            showSearch = true
            focusManager.clearFocus()
            controller?.hide()
        }
    }



    // 首次组合：自动聚焦
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once per entry into the composition. It waits 120 ms and
        // then focuses the field, which normally brings up the keyboard.
        delay(120)
        requester.requestFocus()
    }

    Column(modifier = Modifier) {
        // 顶部栏：返回按钮 + 搜索框

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = { onBack() }) {
                Image(
                    painterResource(com.zalromex.R.drawable.search_back),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
            }
            // The rounded grey box takes the remaining row width and holds the text field.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(36.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(Color(0xFFF5F5F5)),
                contentAlignment = Alignment.CenterStart
            ) {
                // 原生输入框（使用 BasicTextField）
                BasicTextField(
                    value = uiState.query,
                    onValueChange = { model.updateQuery(it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusable()
                        .focusRequester(requester),
                    textStyle = LocalTextStyle.current.copy(color = Color.Black, fontSize = 15.sp),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { model.submitQuery(onSubmit) }),
                    singleLine = true,
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    decorationBox = { inner ->
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = contentPadding / 2),
                            contentAlignment = Alignment.TopStart
                        ) {
                            inner()
                            // The placeholder is drawn on top of the empty inner field and goes
                            // away once the query has at least one character.
                            if (uiState.query.isEmpty()) {
                                Text(text = "请输入关键词", color = Color.Gray, fontSize = 14.sp)
                            }
                        }
                    }
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Tapping the "搜索" label sends the query through the same submitQuery/onSubmit path as
            // the keyboard's Search action.
            Text(
                text = "搜索",
                color = Color(0xFFFFA500),
                fontSize = 16.sp,
                modifier = Modifier
                    .clickable { model.submitQuery(onSubmit) }
                    .padding(horizontal = contentPadding / 2, vertical = 4.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
        }

        // 下方内容区域
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // 建议模式：建议/历史/热搜或错误
            if (!showSearch) {
                // While suggestions are loading, a 48 dp spinner is shown. An error shows its
                // message, or a default text when the message is null. Success shows either the
                // history and hot list or the suggestion list.
                when (val r = uiState.suggestions) {
                    is UiResult.Loading -> {
                        Box(
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator()
                        }
                    }

                    is UiResult.Error -> {
                        Text(
                            text = r.throwable.message ?: "出错了",
                            modifier = Modifier.padding(16.dp),
                            color = MaterialTheme.colorScheme.error
                        )
                    }

                    is UiResult.Success -> {
                        // isBlank means a query made only of spaces still counts as empty here, so
                        // history and hot searches show instead of suggestions.
                        if (uiState.query.isBlank()) {
                            // Tapping a history chip writes that keyword into the query and then
                            // submits it, the same as typing it and pressing Search. The × on a
                            // chip calls model.removeHistory.
                            HistorySection(
                                history = uiState.history,
                                onClick = { kw ->
                                    model.updateQuery(kw)
                                    model.submitQuery(onSubmit)
                                },
                                onRemove = model::removeHistory
                            )
                            // Tapping a hot item opens that title by id through onVodClick. It
                            // does not run a search.
                            HotSearchSection(items = vodHot, onClick = { bean ->
                                onVodClick(bean.id)
                            })
                        } else {
                            // The suggestion list comes from the Success data. Tapping an item
                            // replaces the query with that item's vodName and submits it at once.
                            SuggestList(query = uiState.query, items = r.data, onClick = { item ->
                                // 点击建议：填充并直接搜索
                                model.updateQuery(item.vodName)
                                model.submitQuery(onSubmit)
                            })
                        }
                    }
                }
            } else {
                // 结果模式：使用分页列表
                SearchResultList(onVodClick = onVodClick)
            }
        }
    }
}

@Composable
fun SearchResultList(model: SearchViewModel = hiltViewModel(), onVodClick: (Int) -> Unit = {}) {
    // The paged flow is collected into LazyPagingItems. Its itemCount and loadState update as
    // pages arrive, and reading an index can start loading further pages.
    val items = model.paging.collectAsLazyPagingItems()
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(lightAppBarBgColor),
        contentPadding = PaddingValues(vertical = contentPadding),
        verticalArrangement = Arrangement.spacedBy(contentPadding / 2)
    ) {
        // Rows are keyed by the loaded item's id. An index whose item is still null, such as a
        // placeholder, renders nothing. The title uses name, then vodName, then an empty string.
        items(items.itemCount, key = items.itemKey { it.id }) { idx ->
            val item = items[idx]
            item?.let { vod ->
                Text(
                    text = vod.name ?: vod.vodName ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onVodClick(vod.id) }
                )
            }
        }
        // The append state covers loading the next page. It adds one footer item: a spinner row
        // while loading, or a retry row on failure. The retry row gets no throwable, so it shows
        // its default text, and retry() asks Paging to try the failed load again.
        val app = items.loadState.append
        when (app) {
            is LoadState.Loading -> item { LoadingRow() }
            is LoadState.Error -> item { RetryRow(throwable = null, onRetry = { items.retry() }) }
            else -> Unit
        }
    }
    // The refresh state covers the first or a reloaded load. Its spinner or error view is emitted
    // after the LazyColumn, as a sibling in the caller's layout rather than as a list item.
    val refresh = items.loadState.refresh
    when (refresh) {
        is LoadState.Loading -> FullscreenLoading()
        is LoadState.Error -> FullscreenError { items.retry() }
        else -> Unit
    }
}

@Composable
fun LoadingRow(modifier: Modifier = Modifier, text: String = "正在加载…") {
    // The row has a fixed height of 56 dp, the same as RetryRow, so the list footer keeps its
    // height when it switches between loading and error.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        CircularProgressIndicator(modifier = Modifier.size(18.dp))
        Text(text = text, color = Color(0xFF666666), fontSize = 14.sp)
    }
}

@Composable
fun RetryRow(modifier: Modifier = Modifier, throwable: Throwable? = null, onRetry: () -> Unit) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // A null or blank message falls back to the default failure text, because ifBlank turns ""
        // into null before the elvis operator.
        Text(
            text = throwable?.message?.ifBlank { null } ?: "加载失败",
            color = MaterialTheme.colorScheme.error,
            fontSize = 14.sp
        )
        TextButton(onClick = onRetry) { Text("重试") }
    }
}

/** Error line with a retry button; shows the given message. */
@Composable
fun ErrorView(message: String, onRetry: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(text = message, color = MaterialTheme.colorScheme.error, fontSize = 14.sp)
        TextButton(onClick = onRetry) { Text("重试") }
    }
}

@Composable
fun FullscreenLoading(text: String = "正在加载…") {
    // Fills all the space it gets and centres a spinner with its caption.
    Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator()
            Spacer(Modifier.height(12.dp))
            Text(text, color = Color(0xFF666666))
        }
    }
}

@Composable
fun FullscreenError(throwable: Throwable? = null, onRetry: () -> Unit) {
    Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The message follows the same fallback as RetryRow. A null throwable, which is the
            // default, always shows the generic error text.
            Text(
                text = throwable?.message?.ifBlank { null } ?: "出错了",
                color = MaterialTheme.colorScheme.error
            )
            Spacer(Modifier.height(8.dp))
            Button(onClick = onRetry) { Text("重试") }
        }
    }
}

@Composable
fun HistorySection(
    history: List<String>,
    onClick: (String) -> Unit,
    onRemove: (String) -> Unit,
) {
    // With no history, nothing is drawn at all, not even the "最近搜索" header.
    if (history.isEmpty()) return
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(
            text = "最近搜索",
            color = Color(0xFF333333),
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(bottom = 8.dp)
        )
        // FlowRow wraps the chips onto new lines, with a gap of 8 dp both across and down.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The history is drawn in the order it is stored. The × has its own clickable inside
            // the chip, so tapping it removes the keyword without running the chip's search.
            history.forEach { kw ->
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color(0xFFF2F2F2))
                        .clickable { onClick(kw) }
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = kw, color = Color(0xFF333333), fontSize = 14.sp)
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = "×",
                        color = Color.Gray,
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable { onRemove(kw) }
                            .padding(horizontal = 4.dp)
                    )
                }
            }
        }
    }
}

@Composable
fun SuggestList(
    query: String,
    items: List<com.symetor.data.vmodel.SuggestItem>,
    onClick: (com.symetor.data.vmodel.SuggestItem) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(top = 8.dp, bottom = 8.dp)
    ) {
        // A 2 dp leading spacer item sits ahead of the suggestion rows.
        item { Spacer(Modifier.height(2.dp)) }
        // Items are keyed by vodId, or by vodName when vodId is null. LazyColumn keys must be
        // unique within the list.
        items(items, key = { it.vodId ?: it.vodName }) { item ->
            SuggestRow(s = query, item = item) { onClick(item) }
        }
    }
}

@Composable
fun HotSearchSection(items: List<VodBean>, onClick: (VodBean) -> Unit) {
    
    // The ad strategy is collected as Compose state, so a strategy change recomposes this list.
    // The controller may be null, and then the ad slot renders empty.
    val currentStrategy by AdStrategyManager.strategy.collectAsState()
    val nativeAdController: NativeAdController? =
        rememberNativeAdController("search_0_native_stream", placementId = "YOUR_AD_UNIT_ID")
    val gridState = rememberLazyListState()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(top = 8.dp, bottom = 8.dp),
        state = gridState
    ) {
        item { Spacer(Modifier.height(2.dp)) }
        // The key is name, then vodName, then the index as a string. The displayed label uses the
        // same fallback chain.
        itemsIndexed(items, key = { index, it -> it.name ?: it.vodName ?: index.toString() }) { idx, it ->
            val name = it.name ?: it.vodName ?: idx.toString()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onClick(it) }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The rank is 1-based: the item at index 0 shows 1.
                RankNumber(idx + 1)
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = name,
                    color = Color(0xFF333333),
                    fontSize = 14.sp
                )
            }
        }

        // 策略开启原生广告时，在列表末尾显示原生广告
        if (currentStrategy != null) {
            // The ad item is appended only when a strategy exists and its nativeEnabled is true.
            // In that case it appears once, after the last hot item.
            if (  currentStrategy!!.nativeEnabled) {
                item {
                    nativeAdController?.AdaptiveNativeAdView(modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }
}


@Composable
internal fun SuggestRow(s: String, item: com.symetor.data.vmodel.SuggestItem, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A suggestion row uses the same search icon as the home search bar, then shows the
        // suggestion's vodName.
        Image(
            painterResource(com.zalromex.R.drawable.search_s),
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(10.dp))
        Text(text = item.vodName, color = Color(0xFF333333), fontSize = 14.sp)
    }
}

@Composable
internal fun RankNumber(i: Int) {
    // Ranks 1 to 3 each get their own accent colour, and every higher rank shares one grey. For
    // example, RankNumber(2) draws "2" in the second colour.
    val color = when(i) {
        1 -> Color(0xFFFFB300)
        2 -> Color(0xFF34C759)
        3 -> Color(0xFF3A86FF)
        else -> Color(0xFF9AA5B1)
    }
    Text(
        text = i.toString(),
        color = color,
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp
    )
}


/**
 * The preview runs in inspection mode, so SearchLabel draws without an activity or navigation.
 */
@androidx.compose.ui.tooling.preview.Preview(showBackground = true)
@Composable
fun SearchLabelPreview() {
    Nb_mobileTheme {
        SearchLabel()
    }
}
