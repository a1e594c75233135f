package com.symetor.ui.clips

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import compose.icons.TablerIcons
import compose.icons.tablericons.ChevronLeft

/**
 * The second argument is the contentDescription; the tint follows the current content color.
 */
val homeSearchBackIcon: @Composable () -> Unit = {
    Icon(
        TablerIcons.ChevronLeft,
        "返回"
    )
}
