/*
 * Holds the search screen's fixed pieces as lambda values: section headers, a history row, a back
 * arrow and a header row with a trash icon. The same header style (15sp bold dark gray, 16dp by
 * 8dp padding) repeats under several receiver types, so each call site must pick the value whose
 * receiver matches its scope. homeSearch composes the whole SearchInputPageContent.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.symetor.ui.theme.accentColorLight
import compose.icons.TablerIcons
import compose.icons.tablericons.ArrowLeft
import compose.icons.tablericons.Clock
import compose.icons.tablericons.Trash

/**
 * Compose lambda singletons for the search screen.
 */
internal val `homeSearch4`: @Composable () -> Unit = {
    Text(
        text = "搜索历史",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = Color(0xFF333333),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * A history entry: a 16dp clock icon, an 8dp gap, then a label that takes the remaining width.
 */
internal val `homeSearch6`: @Composable () -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = TablerIcons.Clock,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = accentColorLight
        )
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) resolves against the RowScope the enclosing Row provides, so the text fills
        // whatever the icon and spacer leave.
        Text(
            text = "口文微说",
            modifier = Modifier.weight(1f),
            color = Color(0xFF333333),
            fontSize = 15.sp
        )
    }
}

/**
 * Same arrow as homeSearchRow2, but with a plain receiver, for slots that give no RowScope.
 */
internal val `homeSearchBackIcon`: @Composable () -> Unit = {
    Icon(
        TablerIcons.ArrowLeft,
        contentDescription = "返回搜索页",
        tint = accentColorLight
    )
}

/**
 * LazyItemScope receiver, so this can be passed directly as a lazy-list item body.
 */
internal val `homeSearch3`: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "热搜",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = Color(0xFF333333),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Header row with the layout [16dp gap][weighted title][gray caption][16dp][14dp trash
 * icon][16dp]. Because the title's weight takes all spare width, the caption and icon stay pinned
 * to the end.
 */
internal val `homeSearchRow1`: @Composable RowScope.() -> Unit = {
    Spacer(Modifier.width(16.dp))
    Text(
        text = "热搜",
        modifier = Modifier.weight(1f),
        color = Color(0xFF333333),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
    Text(
        text = "搜索历史",
        color = Color.Gray,
        fontSize = 12.sp
    )
    Spacer(Modifier.width(16.dp))
    Icon(
        TablerIcons.Trash,
        contentDescription = null,
        tint = Color.Gray,
        modifier = Modifier.size(14.dp)
    )
    Spacer(Modifier.width(16.dp))
}

/**
 * Same content as homeSearchBackIcon, typed for slots that run inside a RowScope.
 */
internal val `homeSearchRow2`: @Composable RowScope.() -> Unit = {
    androidx.compose.material3.Icon(TablerIcons.ArrowLeft, contentDescription = "返回搜索页", tint = accentColorLight)
}

internal val `homeSearchQuickHeader`: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "极速搜索",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = Color(0xFF333333),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Identical in output to homeSearch4 but with a LazyItemScope receiver, so the two cannot be
 * swapped at their call sites.
 */
internal val `homeSearch5`: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "搜索历史",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = Color(0xFF333333),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}

internal val `homeSearch`: @Composable () -> Unit = {
    SearchInputPageContent()
}
