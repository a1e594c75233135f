/*
 * Draws the title row of a section that sits inside a nested section, passing 0.dp as the row's
 * second argument.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.symetor.data.vmodel.VodSection
import com.symetor.ui.clips.GenericSectionRowTitle
import com.symetor.utils.truth

/** 嵌套分区中的区块标题行。 */
@Composable
fun NestedSectionTitleRow(
    category: VodSection,
) {
        // truth gets rankTitle then rankName, with "" as the fallback, and the remembered
        // non-empty check keeps one lambda instance across recompositions.
        GenericSectionRowTitle(
            truth(arrayOf(category.rankTitle, category.rankName), "", remember { { e: String -> e.isNotEmpty() } }),
            0.dp,
        )
    }
