package com.symetor.ui.pages

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Being a data class, equality compares id, label and icon together.
 */
data class QuickAction(val id: String, val label: String, val icon: ImageVector)
