/*
 * Wraps DefaultPreview in an AnimatedVisibility fixed to visible, so it composes inside a
 * SharedTransitionScope with an AnimatedVisibilityScope available and appears at once, with no
 * enter animation.
 */
package com.symetor.ui.clips

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable

internal val `navigationBar1`: @Composable SharedTransitionScope.() -> Unit = {
    AnimatedVisibility(visible = true, content = `lambda44684554`)
}

/** Content shown by [navigationBar1]: the top-bar-with-body sample of NavigationBar.kt. */
private val `lambda44684554`: @Composable AnimatedVisibilityScope.() -> Unit = {
    DefaultPreview()
}
