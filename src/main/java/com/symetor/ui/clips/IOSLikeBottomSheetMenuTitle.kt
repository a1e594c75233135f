/*
 * Renders the sheet title as one centred line in the titleMedium style, with 16dp horizontal
 * padding.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun IOSLikeBottomSheetMenuTitle(title: String) {
    // With maxLines 1 and Ellipsis, a long title is cut to one line and ends in an ellipsis.
    Text(
        text = title,
        style = MaterialTheme.typography.titleMedium,
        textAlign = TextAlign.Center,
        softWrap = true,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp)
    )
}
