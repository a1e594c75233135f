package com.symetor.ui.pages

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * id is the key onQuickAction switches on, so it must stay stable across changes to label and
 * icon. Being a data class, equality compares id, label and icon together.
 */
data class QuickAction(val id: String, val label: String, val icon: ImageVector)
