package com.symetor.ui.pages

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.symetor.ui.overrides.ScrollableTabRowSizedSimple

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 分类标签行：点击后更新选中项并回调所选类型。
 */
class TypeChipRow(
    private val typeList: List<String>,
    private val scope: CoroutineScope,
    private val whenClick: (String) -> Unit,
    private val selectIndexState: MutableIntState,
) : @Composable LazyGridItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyGridItemScope) {
        // The initial selection is read from the shared state on each recomposition.
        ScrollableTabRowSizedSimple(
            modifier = Modifier.fillMaxWidth(),
            typeList,
            initSelectedIndex = selectIndexState.intValue,
            onTabSelected = remember(scope,typeList,whenClick) {
                {
                    // The index is updated before whenClick runs, inside a coroutine launched on
                    // scope. A tab index outside typeList throws there.
                    scope.launch {
                        selectIndexState.intValue = it
                        whenClick(typeList[it])
                    }
                }
            }
        )
    }
}
