/*
 * Holds composable lambdas with receivers that the VOD page hands to grid cells and rows as
 * ready-made content. The label lambdas draw a text in defaultTagBgColor followed by a 16dp
 * chevron icon. introRow and viewAllRow wrap those labels in a vertically centred FlowRow. As vals
 * in an object, each lambda is built once and shared by every caller.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.defaultTagBgColor
import compose.icons.TablerIcons
import compose.icons.tablericons.ChevronRight

/**
 * Shared composable lambdas used by the VOD page.
 */
object VodPageViewLambdas {
  /**
   * Spans the whole grid cell width. clickable comes before padding, so the padded area is part of
   * the touch target.
   */
  internal val introLabel: @Composable LazyGridItemScope.() -> Unit = {
    Text(modifier = Modifier
        .fillMaxWidth()
        .clickable(onClick = {})
        .padding(contentPadding),
        text = "简介", color = defaultTagBgColor)
  }

  /**
   * The text and icon sit side by side in the caller's FlowRow. The null contentDescription keeps
   * the icon out of accessibility announcements, leaving the text to carry the meaning.
   */
  internal val introWithChevron: @Composable FlowRowScope.() -> Unit = {
    Text(text = "简介", color = defaultTagBgColor)
    Icon(imageVector = TablerIcons.ChevronRight,
        contentDescription = null, modifier = Modifier
            .padding(0.dp)
            .size(16.dp), tint = defaultTagBgColor)
  }

  /**
   * Same layout as introWithChevron with a different label, so any change to the chevron styling
   * must be made in both.
   */
  internal val viewAllWithChevron: @Composable FlowRowScope.() -> Unit = {
    Text(text = "查看全部", color = defaultTagBgColor)
    Icon(imageVector = TablerIcons.ChevronRight,
        contentDescription = null,
        modifier = Modifier.padding(0.dp).size(16.dp),
        tint = defaultTagBgColor)
  }

  /**
   * The gap is twice contentPadding: a contentPadding of 12dp gives a 24dp spacer.
   */
  internal val bottomSpacer: @Composable LazyGridItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(contentPadding * 2))
  }

  /**
   * itemVerticalAlignment centres the 16dp icon against the text's line height instead of aligning
   * it to the top.
   */
  internal val introRow: @Composable RowScope.() -> Unit = {
    FlowRow(itemVerticalAlignment = Alignment.CenterVertically,
        content = introWithChevron)
  }

  internal val viewAllRow: @Composable RowScope.() -> Unit = {
    FlowRow(itemVerticalAlignment = Alignment.CenterVertically,
        content = viewAllWithChevron)
  }

  /**
   * Wraps VodClarifySubPage in a no-argument lambda so it can be passed wherever a plain
   * composable slot is expected.
   */
  internal val clarifySubPage: @Composable () -> Unit = {
    VodClarifySubPage()
  }
}
