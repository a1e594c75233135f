/*
 * Builds a pull-to-refresh list layout as one vertical column: a refresh header, then the caller's
 * list filling the remaining space, then a load-more footer. Fixed values such as the pull
 * fraction and the loading flags are captured when the body is constructed. The header height,
 * lock flag and completion flag are State objects read during composition, so changes to them
 * recompose the column.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private class EnhancedPullRefreshLoadBody(
    /** 原始拖拽进度 */
    private val pullFraction: Float,
    /** 视觉进度 */
    private val visualFraction: Float,
    /** 头部标题 */
    private val headerTitle: @Composable () -> Unit,
    /** 是否正在加载更多 */
    private val isLoadingMore: Boolean,
    /** 是否还有更多数据 */
    private val hasMore: Boolean,
    /** 是否锁定头部 */
    private val keepOpen: MutableState<Boolean>,
    /** 是否显示刷新完成状态 */
    private val showComplete: MutableState<Boolean>,
    /** 头部高度 */
    private val headerHeight: State<Dp>,
    /** 传入的 LazyList 内容 */
    private val content: @Composable (LazyListState) -> Unit,
    private val listState: LazyListState,
) {
    /**
     * Puts the header height to two uses: the Dp sizes the header's modifier, and its raw float
     * becomes visibleHeight. For example, 48.dp gives visibleHeight 48f. The main Box has
     * weight(1f), so it receives whatever height is left after the header and footer are measured.
     * A taller header therefore shrinks the list area.
     */
    @Composable
    operator fun invoke(pullToRefreshBox: BoxScope) = Column(
        Modifier,
        Arrangement.Top,
        Alignment.Start
    ) {
        // 头部
        ClassicRefreshHeaderEx(
            fraction = pullFraction,
            visibleHeight = headerHeight.value.value,
            isRefreshing = keepOpen.value,
            showComplete = showComplete.value,
            modifier = Modifier
                .fillMaxWidth()
                .height(headerHeight.value)
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 16.dp),
            subContent = headerTitle
        )

        // 主内容（占满剩余）
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.TopStart,
            propagateMinConstraints = false
        ) {
            // The list receives the LazyListState passed in at construction, so the scroll
            // position is held by that object rather than created here.
            content(listState)
        }

        // 底部加载更多
        ClassicLoadMoreFooter(
            isLoading = isLoadingMore,
            hasMore = hasMore,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp)
                .padding(bottom = 8.dp)
        )
    }
}
