/*
 * Shows one of two drawable resources as an icon, picked by the selection flag, with the
 * drawable's own colors kept.
 */
package com.symetor.ui.clips

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

@Composable
fun TabIcon(
    isSelected: Boolean,
    selectedIcon: Int,
    nonSelectedIcon: Int,
    modifier: Modifier = Modifier
) {
    // The unspecified tint leaves the drawable's colors unchanged, and the null description marks
    // the icon as decorative for accessibility.
    Icon(
        painter = painterResource(
            id = if (isSelected) selectedIcon else nonSelectedIcon
        ),
        contentDescription = null,
        modifier = modifier,
        tint = Color.Unspecified
    )
}
