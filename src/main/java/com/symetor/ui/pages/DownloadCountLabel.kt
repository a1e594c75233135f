/*
 * Compose text labels for a download list screen. ItemsLabel builds a task count from the list
 * size and draws it with the theme's start padding, accent color and small body style, while the
 * other three show fixed captions.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.symetor.persist.VodDownloadEntity
import com.symetor.ui.theme.accentBgTextColor
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.typographic

@Composable
fun ItemsLabel(
    items: List<VodDownloadEntity>
) {
        // Counts every entry in items, so an empty list reads 0; the number comes from the list
        // passed in.
        val text = "共" + items.size + "个任务"
        // Padding is applied on the start side only, so the label is inset from the leading edge.
        Text(
            text = text,
            modifier = Modifier.padding(start = contentPadding),
            color = accentBgTextColor,
            style = typographic.bodySmall
        )
    }

@Composable
fun DeleteLabel() {
    Text("删除")
}

@Composable
fun StartAllLabel() {
    Text("全部开始")
}

@Composable
fun PauseAllLabel() {
    Text("全部暂停")
}
