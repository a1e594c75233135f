/*
 * Draws an empty full-width grid cell whose height comes from a fixed width-to-height ratio.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class AspectRatioBoxItem(private val ratio: Float) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
    ) {
        // Height is width divided by ratio, so a 300 px cell with ratio 1.5 is 200 px tall.
        Box(Modifier.fillMaxWidth().aspectRatio(ratio))
    }
}
