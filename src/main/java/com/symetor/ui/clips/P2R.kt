/*
 * Wraps a caller's lazy list in a Material3 PullToRefreshBox, replacing the built-in indicator
 * with a custom header and adding a load-more footer below the list. The header's height is
 * animated from the pull distance fraction, or held fully open while this composable's own flags
 * say a refresh is showing. A LaunchedEffect keyed on isRefreshing records a start time when a
 * refresh begins, and when it ends waits out the rest of minHoldMillis, shows a completion state
 * for completeHoldMillis, and then clears the per-round state. The gesture callback marks the
 * round as user-triggered before calling onRefresh, and that effect reads the mark. A second
 * effect calls onLoadMore when the last visible item is near the end.
 */
package com.symetor.ui.clips

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * 高级下拉刷新 + “上拉加载更多” 封装组件（基于 Material3 PullToRefreshBox）
 *
 * 主要特性：
 * 1. 动态 Header：拖动过程中高度随下拉 fraction 平滑插值（Compose 动画驱动）。
 * 2. 完成态保持：刷新结束后强制展开 header 短暂停留 (completeHoldMillis)，提升完成感反馈。
 * 3. 最小刷新感知时间：即使数据回来很快，也保证可见刷新过程 >= minHoldMillis，避免“卡片一闪而过”。
 * 4. 自动隐藏：第一次首启拉取（用户未触发任何拉动手势）可选择跳过显示 (suppressFirstRefresh)。
 * 5. 加载更多：当列表接近底部 loadMoreThreshold 项时触发 onLoadMore()，并在 footer 显示 "加载中/没有更多了"。
 * 6. 可外部状态驱动：通过 isRefreshing / expandOnExternalRefreshing 支持外部【非手势】刷新。
 * 7. 插槽式 header：可通过 headerContent 追加自定义内容。
 *
 * 参数说明（部分）：
 * - baseHeaderHeight / maxHeaderHeight：收起 / 完全展开高度，内部根据 pull fraction 线性插值。
 * - completeHoldMillis：刷新完成后保持展开的毫秒数，之后逐步收回。
 * - minHoldMillis：刷新开始到可谢绝收起的最小展示时持续（防止“闪烁”）。
 * - suppressFirstRefresh：首次 isRefreshing=true 且还未有用户拉动导致的隐藏，适用于初始化加载数据。
 * - expandOnExternalRefreshing：复刷新场景（非下拉触发）事否也需要显示 header 展开区域。
 * - isLoadingMore / hasMore / loadMoreThreshold：底部加载更多控制和触发阈值（距末尾 loadMoreThreshold 条）。
 *
 * 内部 limits：
 * - 当 keepOpen/showComplete 状态激活，严格锁定高度为最大。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EnhancedPullRefreshLoad(
    modifier: Modifier = Modifier,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    completeHoldMillis: Long = 700L,
    minHoldMillis: Long = 900L,
    baseHeaderHeight: Dp = 0.dp,
    maxHeaderHeight: Dp = 56.dp,
    suppressFirstRefresh: Boolean = true,
    expandOnExternalRefreshing: Boolean = false,
    isLoadingMore: Boolean = false,
    onLoadMore: () -> Unit = {},
    hasMore: Boolean = true,
    loadMoreThreshold: Int = 2,
    headerContent: @Composable () -> Unit = {},
    content: @Composable (LazyListState) -> Unit
) {
    // The same state is passed to content, so the caller's list must use it, or the load-more
    // effect reads the position of an empty list.
    val listState = rememberLazyListState()
    // Its distanceFraction drives the header height, which is why it is passed to PullToRefreshBox
    // rather than left as that box's default.
    val pullRefreshState = rememberPullToRefreshState()
    // 本轮是否由用户手势触发 -> 用于决定是否隐藏 header
    var userTriggeredRefreshThisRound by remember { mutableStateOf(false) }
    // 首次外部刷新跳过标记
    var hasHiddenFirst by rememberSaveable { mutableStateOf(false) }
    // 用于计算刷新所需最小展示时间
    var refreshStartTime by remember { mutableStateOf<Long?>(null) }
    // 完成状态保持控制
    var keepVisibleAfterDone by remember { mutableStateOf(false) }
    // True only during the completeHoldMillis pause after a shown refresh ends; it switches the
    // header to its completion text.
    var showCompleteTemporarily by remember { mutableStateOf(false) }

    //视觉体验上是：刷新结束后 header 还会保持显示一小段时间（不会立刻收），然后渐进回缩/消失。
    LaunchedEffect(isRefreshing) {
        // 首次自动隐藏处理（仅当 suppressFirstRefresh 且尚未跳过过）
        if (suppressFirstRefresh && !hasHiddenFirst) {
            // The flag is used up on the first run of the effect whether or not a refresh is
            // active. rememberSaveable keeps it across recreation, so a recreated screen does not
            // skip again.
            hasHiddenFirst = true
            // For example, if the first composition has isRefreshing=true, nothing is timed. When
            // it turns false, the else branch finds keepVisibleAfterDone and the user mark both
            // false, skips both delays and only resets.
            if (isRefreshing) return@LaunchedEffect
        }
        if (isRefreshing) {
            // 如果本轮不是用户触发，且不允许外部刷新展开，直接不记录起始时间（保持高度 0）
            if (!userTriggeredRefreshThisRound && !expandOnExternalRefreshing) return@LaunchedEffect
            showCompleteTemporarily = false
            refreshStartTime = System.currentTimeMillis()
            // Forces fraction to 1 below, so the header stays fully open, and also acts as the
            // header's isRefreshing flag that shows the spinner.
            keepVisibleAfterDone = true
        } else {
            // 结束阶段
            if (keepVisibleAfterDone || userTriggeredRefreshThisRound) {
                // For example, with a start at 1000 ms and an end at 1300 ms, elapsed is 300. With
                // minHoldMillis 900, remain is 600, so the delay is 600 ms.
                val elapsed = (System.currentTimeMillis() - (refreshStartTime ?: 0)).coerceAtLeast(0)
                val remain = (minHoldMillis - elapsed).coerceAtLeast(0)
                // A new change of isRefreshing cancels this effect during either delay. The new
                // run then overwrites the start time and clears the completion flag.
                if (remain > 0) delay(remain) // 保证最小展示时长
                showCompleteTemporarily = true // 进入完成态（标题可改文案）
                delay(completeHoldMillis)      // 完成态停留
            }
            // Reached also when the round was never shown, so stale flags from a cancelled run are
            // cleared here.
            keepVisibleAfterDone = false
            showCompleteTemporarily = false
            refreshStartTime = null
            // Clearing the mark here means the next round counts as external unless the gesture
            // wrapper sets it again.
            userTriggeredRefreshThisRound = false
        }
    }

    // 上拉加载触发逻辑
    LaunchedEffect(
        listState.layoutInfo.totalItemsCount,
        listState.firstVisibleItemIndex,
        isLoadingMore,
        hasMore
    ) {
        // The effect runs again only when item count, first visible index, isLoadingMore or
        // hasMore change.
        if (!hasMore || isLoadingMore) return@LaunchedEffect
        val total = listState.layoutInfo.totalItemsCount
        if (total == 0) return@LaunchedEffect
        // Defaults to 0 when nothing is laid out.
        val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
        // For example, total 20 with threshold 2 triggers once the last visible index is 17 or
        // more. Because of coerceAtLeast(0), a list of threshold+1 items or fewer triggers at
        // once.
        if (lastVisible >= (total - 1 - loadMoreThreshold).coerceAtLeast(0)) {
            // It can fire again on each key change until the caller sets isLoadingMore to true.
            onLoadMore()
        }
    }

    // header 高度插值 (基于用户拖动 fraction)
    val pullFraction = pullRefreshState.distanceFraction
    // While open is forced, the header ignores the pull distance and uses its full height.
    val forceOpen = keepVisibleAfterDone || showCompleteTemporarily
    val fraction = if (forceOpen) 1f else pullFraction
    // For example, base 0dp, max 56dp and fraction 0.5 give a target of 28dp.
    val animatedHeight by animateDpAsState(
        targetValue = baseHeaderHeight + (maxHeaderHeight - baseHeaderHeight) * fraction,
        label = "headerHeight"
    )

    // 用户手势触发包装
    val onRefreshWrapped = remember(onRefresh) {
        {
            // Set before onRefresh so that when isRefreshing turns true, the effect already sees
            // the round as user-triggered. remember(onRefresh) keeps this lambda stable across
            // recompositions.
            userTriggeredRefreshThisRound = true
            onRefresh()
        }
    }

    // indicator = {} removes the default spinner, so the header in the Column is the only refresh
    // visual.
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefreshWrapped,
        modifier = modifier.fillMaxSize(),
        state = pullRefreshState,
        // 使用自定义 header 代替默认指示器
        indicator = {}
    ) {
        Column(Modifier.fillMaxSize()) {
            // header 渲染逻辑
            if (fraction > 0f || animatedHeight > 0.dp) {
                // It gets the raw pullFraction, so the arrow and the text follow the real pull
                // even while the height is forced open. The spinner follows keepVisibleAfterDone,
                // not the outer isRefreshing.
                ClassicRefreshHeaderEx(
                    fraction = pullFraction,
                    visibleHeight = animatedHeight.value,
                    isRefreshing = keepVisibleAfterDone,
                    showComplete = showCompleteTemporarily,
                    modifier = Modifier.fillMaxWidth().height(animatedHeight),
                    subContent = headerContent
                )
            }

            // 列表
            Box(Modifier.weight(1f)) {
                // The weight keeps the list filling whatever space is left between the header and
                // the footer.
                content(listState)
            }

            // footer
            ClassicLoadMoreFooter(
                isLoading = isLoadingMore,
                hasMore = hasMore,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * ClassicRefreshHeaderEx：经典下拉刷新头部
 *
 * 根据 fraction (0 -> 180 度) 旋转箭头，刷新中显示进度圈，完成时切换为完成文案。
 */
@Composable
internal fun ClassicRefreshHeaderEx(
    fraction: Float,
    visibleHeight: Float,
    isRefreshing: Boolean,
    showComplete: Boolean,
    modifier: Modifier = Modifier,
    subContent: @Composable () -> Unit
) {
    // For example, a fraction of 0.5 rotates the arrow by 90 degrees. Values of 1 or more are
    // capped at 180.
    val arrowRotation by animateFloatAsState(
        targetValue = if (fraction >= 1f) 180f else 180f * fraction, // 0 -> 180 度旋转
        label = "arrowRotation"
    )
    Surface(color = Color.Transparent, tonalElevation = 0.dp) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // showComplete is checked first, so the completion state hides both the spinner and
            // the arrow.
            when {
                showComplete -> {}
                isRefreshing -> CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                else -> Text("↓", modifier = Modifier.rotate(arrowRotation))
            }
            Spacer(Modifier.width(8.dp))
            Column {
                Text(
                    when {
                        showComplete -> "刷新完成"
                        isRefreshing -> "刷新中..."
                        // Reached only when not refreshing, once the pull reaches the full
                        // distance fraction.
                        fraction >= 1f -> "释放刷新"
                        else -> "下拉刷新"
                    },
                    style = MaterialTheme.typography.bodySmall
                )
                subContent()
            }
        }
    }
}

/**
 * 加载更多底部指示 / 状态组件
 * 状态：加载中 -> 菊花+文案；无更多 -> “没有更多了”；其它 -> 返回一根 4dp 垂直间隔。
 */
@Composable
internal fun ClassicLoadMoreFooter(isLoading: Boolean, hasMore: Boolean, modifier: Modifier = Modifier) {
    // Loading is checked before hasMore, so a spinner shows even while hasMore is false.
    when {
        isLoading -> Row(Modifier.then(modifier), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
            Text("正在加载更多...", style = MaterialTheme.typography.bodySmall)
        }
        // Modifier.then(modifier) applies the caller's fillMaxWidth, so the text is centred across
        // the full width.
        !hasMore -> Box(modifier = Modifier.then(modifier), contentAlignment = Alignment.Center) {
            Text("没有更多了", style = MaterialTheme.typography.bodySmall)
        }
        else -> Spacer(Modifier.height(4.dp))
    }
}
