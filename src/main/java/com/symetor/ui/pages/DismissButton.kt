/*
 * Shows a text button with a fixed label that calls onDismiss when tapped.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

internal class DismissButton(
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // The scope parameter is not read; only the click callback matters here.
        TextButton(onDismiss) {
            Text("取消")
        }
    }
}
