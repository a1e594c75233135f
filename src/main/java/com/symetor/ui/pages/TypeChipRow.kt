/*
 * Shows category names as a scrollable tab row whose highlighted tab comes from selectIndex. A tap
 * launches a coroutine in the caller's scope that reports the tapped index first and then the
 * tapped name.
 */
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
@Composable
fun TypeListNavRow(
    typeList: List<String>,
    selectIndex: Int,
    scope: CoroutineScope,
    whenClick: (String) -> Unit,
    onSelectIndex: (Int) -> Unit,
) {
        // The initial selection is read from the caller's state on each recomposition.
        ScrollableTabRowSizedSimple(
            modifier = Modifier.fillMaxWidth(),
            typeList,
            index = selectIndex,
            onSelected = remember(scope,typeList,whenClick) {
                {
                    // The handler is remembered per scope, typeList and whenClick, so a new
                    // onSelectIndex is only picked up once one of those keys changes.
                    scope.launch {
                        onSelectIndex(it)
                        // The name is read from the typeList captured with the handler, so the
                        // tapped index must lie within it.
                        whenClick(typeList[it])
                    }
                }
            }
        )
    }
