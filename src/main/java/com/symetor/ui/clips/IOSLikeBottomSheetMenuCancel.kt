/*
 * Renders the menu's cancel action as a full-width, centred text button in a fixed colour that
 * calls onCancel when tapped.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun IOSLikeBottomSheetMenuCancel(onCancel: () -> Unit) {
    // Clickable comes before padding, so the 16dp inset lies inside the tap target and the whole
    // padded row responds.
    Text(
        "取消",
        style = MaterialTheme.typography.bodyLarge.copy(
            color = Color(0xFF007AFF)
        ),
        textAlign = TextAlign.Center,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                role = Role.Button,
                onClick = { onCancel() }
            )
            .padding(16.dp)
    )
}
