package com.symetor.ui.clips

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * 媒体影片列表中的演员标签项目
 *
 * 按索引取出演员列表中的名称，并渲染为标签
 */
internal class GenericMediaRowCardActorItem(
    private val actors: List<String>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Index must stay below actors.size, or the lookup throws. Tapping does nothing.
        TagItem(
            name = actors[index],
            false,
            onClick = {}
        )
    }
}
