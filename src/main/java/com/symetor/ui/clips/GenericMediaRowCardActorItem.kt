package com.symetor.ui.clips

import androidx.compose.runtime.Composable

/**
 * 媒体影片列表中的演员标签项目
 *
 * 把演员名称渲染为标签
 */
@Composable
internal fun ActorItem(
    name: String
) {
        // Tapping does nothing.
        TagItem(
            text = name,
            false,
            onClick = {}
        )
}
