/*
 * Draws a back-arrow icon button that calls onBack on each tap.
 */
package com.symetor.ui.pages

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun settingsPageBackButton(onBack: () -> Boolean) {
    // The Boolean that onBack returns is ignored here, because the click handler only triggers it.
    IconButton(onClick = { onBack() }) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}
