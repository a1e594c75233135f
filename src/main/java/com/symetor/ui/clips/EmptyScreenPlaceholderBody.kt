/*
 * Holds a box-scoped composable lambda that emits no content when invoked.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal val emptyScreenPlaceholderBody: @Composable BoxScope.() -> Unit = {}
