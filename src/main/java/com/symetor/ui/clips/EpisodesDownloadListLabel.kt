/*
 * Supplies a text label in the light accent colour, as a RowScope lambda for composables whose
 * content slot expects one.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.symetor.ui.theme.accentColorLight

val episodesDownloadListLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "查看下载列表",
        color = accentColorLight
    )
}
