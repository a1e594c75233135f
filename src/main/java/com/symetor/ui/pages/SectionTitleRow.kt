/*
 * Builds a section's title row from its rankTitle and rankName and hands the chosen text to
 * GenericSectionRowTitle with 0.dp.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.symetor.data.vmodel.VodSection
import com.symetor.ui.clips.GenericSectionRowTitle
import com.symetor.utils.truth

/**
 * 区块标题行：优先使用 rankTitle，否则使用 rankName。
 */
@Composable
fun SectionTitle(
    category: VodSection,
) {
        // The non-empty predicate is remembered so truth receives the same instance on each
        // recomposition, and "" is its fallback value.
        GenericSectionRowTitle(
            truth(arrayOf(category.rankTitle, category.rankName), "", remember { { t: String -> t.isNotEmpty() } }),
            0.dp,
        )
    }
