/*
 * Holds two modifiers together, one for a parent and one for its child.
 */
package com.symetor.extension

import androidx.compose.ui.Modifier

data class FocusRequesterModifiers(
    val parentModifier: Modifier,
    val childModifier: Modifier
)
