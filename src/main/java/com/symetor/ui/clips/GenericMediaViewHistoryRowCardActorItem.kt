package com.symetor.ui.clips

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * 演员标签项目
 * 施用于 GenericMediaViewHistoryRowCard 媒体检视历史记录列的演员标签列表中
 */
internal class GenericMediaViewHistoryRowCardActorItem(
    private val actors: List<String>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Item count must match actors.size, or actors[index] throws. The tag ignores clicks.
        TagItem(
            name = actors[index],
            false,
            onClick = {}
        )
    }
}
