/*
 * A row text button that toggles the edit-mode flag shared with its caller.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun RowScope.EditToggleButton(isEditMode: MutableState<Boolean>) {
    TextButton({
        isEditMode.value = !isEditMode.value
    }) {
        // The label reads the same state, so it switches on each tap.
        Text(if (isEditMode.value) "取消" else "编辑")
    }
}
