package com.symetor.ui.clips

import androidx.compose.runtime.Composable

/**
 * 演员标签项目
 * 施用于 GenericMediaViewHistoryRowCard 媒体检视历史记录列的演员标签列表中
 */
@Composable
internal fun HistoryActorItem(
    name: String
) {
        // The tag ignores clicks.
        TagItem(
            text = name,
            false,
            onClick = {}
        )
}
