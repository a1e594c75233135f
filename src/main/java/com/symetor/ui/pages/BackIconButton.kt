/*
 * Renders a back-arrow icon button, mirrored for right-to-left layouts, that calls onBack when
 * tapped.
 */
package com.symetor.ui.pages

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun BackIconButton(onBack: () -> Boolean) {
    // onClick expects no result, so the Boolean returned by onBack is discarded.
    IconButton({ onBack() }) {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回"
        )
    }
}
