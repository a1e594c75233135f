/*
 * Shows a section heading built from the section's rank fields and passes 0.dp as the second
 * argument to GenericSectionRowTitle. The composable is private, so only this file can call it.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.symetor.data.vmodel.VodSection
import com.symetor.ui.clips.GenericSectionRowTitle
import com.symetor.utils.truth

@Composable
private fun CategoryTitleItem(category: VodSection) {
        // first non-empty of rank title and rank name, else ""
        GenericSectionRowTitle(
            truth(arrayOf(category.rankTitle, category.rankName), "") { t -> t.isNotEmpty() },
            0.dp
        )
    }
