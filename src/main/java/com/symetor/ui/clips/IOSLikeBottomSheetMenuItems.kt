/*
 * Draws bottom-sheet menu rows, each with a label, an optional checkmark and a colour chosen from
 * the item's enabled, destructive and selected flags. IOSLikeBottomSheetMenuItems lays the rows
 * out in a scrolling column with dividers between them. MenuItemRow builds one such row on its
 * own. IOSMenuItemRow is a dark-popup variant that reports the tapped item's value string instead
 * of the item. None of them holds selection state: the caller passes in the selected value or flag
 * and handles the click callback.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import compose.icons.TablerIcons
import compose.icons.tablericons.Check

/**
 * A row counts as selected when its value equals selectedValue. Duplicate values therefore mark
 * several rows as selected, and a selectedValue that matches nothing leaves every row unselected.
 */
@Composable
fun IOSLikeBottomSheetMenuItems(
    menus: List<IOSMenuItem>,
    selectedValue: String,
    onMenuClick: (IOSMenuItem) -> Unit,
    showCheckmark: Boolean
) {
    // The column scrolls with its own remembered scroll state, so long menus stay reachable when
    // the sheet's height is limited.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.verticalScroll(rememberScrollState())
    ) {
        menus.forEachIndexed { index, item ->
            val isSelected = item.value == selectedValue
            // Colours are checked in this order: disabled, then destructive, then selected. For
            // example, an item that is disabled, destructive and selected is drawn in onSurface at
            // 40% alpha, not in red.
            val textColor = when {
                !item.enabled -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.40f)
                item.destructive -> Color(0xFFFF3B30) // iOS 红色
                isSelected -> MaterialTheme.colorScheme.primary
                else -> MaterialTheme.colorScheme.onSurface
            }

            val commonModifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
                .defaultMinSize(minHeight = 48.dp)

            // Clickable sits before padding, so the 16dp/12dp inset is part of the tap target.
            // When enabled is false, the row ignores taps and onMenuClick is not called.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = commonModifier
                    .clickable(
                        enabled = item.enabled,
                        role = Role.Button,
                        onClick = { onMenuClick(item) }
                    )
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                // This 24dp leading spacer balances the 24dp trailing slot, so the weighted label
                // stays centred whether or not a checkmark shows.
                Spacer(modifier = Modifier.width(24.dp))
                Text(
                    text = item.label,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = textColor,
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
                    ),
                    textAlign = TextAlign.Center,
                    softWrap = true,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    modifier = Modifier.weight(1f)
                )
                // The checkmark appears only when showCheckmark and isSelected are both true.
                // Otherwise the same width is reserved, which keeps labels in every row aligned
                // alike.
                if (showCheckmark && isSelected) {
                    Icon(
                        imageVector = TablerIcons.Check,
                        contentDescription = "已选中",
                        tint = MaterialTheme.colorScheme.primary
                    )
                } else {
                    // 占位，保证文本水平居中一致
                    Spacer(modifier = Modifier.width(24.dp))
                }
            }
            // Dividers go only between rows. With three items, indices 0 and 1 each get one and
            // index 2 does not. An empty list draws nothing at all.
            if (index < menus.lastIndex) {
                Divider()
            }
        }
    }
}

/** One row of the bottom-sheet menu list: centred label, optional checkmark when selected. */
@Composable
internal fun MenuItemRow(
    item: IOSMenuItem,
    isSelected: Boolean,
    showCheckmark: Boolean,
    onClick: () -> Unit,
) {
    // Uses the same colour order as the list: disabled, then destructive, then selected, then the
    // default.
    val textColor = when {
        !item.enabled -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.40f)
        item.destructive -> Color(0xFFFF3B30)
        isSelected -> MaterialTheme.colorScheme.primary
        else -> MaterialTheme.colorScheme.onSurface
    }
    // The minimum height of 48dp holds even for short labels. A two-line label can make the row
    // taller.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 48.dp)
            .clickable(enabled = item.enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        // These spacers at both ends keep the weighted, centre-aligned label in the middle of the
        // row.
        Spacer(modifier = Modifier.width(24.dp))
        Text(
            text = item.label,
            style = MaterialTheme.typography.bodyLarge.copy(
                color = textColor,
                fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
            ),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            modifier = Modifier.weight(1f)
        )
        if (showCheckmark && isSelected) {
            Icon(imageVector = TablerIcons.Check, contentDescription = "已选中", tint = MaterialTheme.colorScheme.primary)
        } else {
            Spacer(modifier = Modifier.width(24.dp))
        }
    }
}

/** Row of the in-player source list (dark popup): white label, highlighted when selected; passes the item value on tap. */
@Composable
internal fun IOSMenuItemRow(
    menuItem: IOSMenuItem,
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    onClick: (String) -> Unit,
) {
    // The selected background is drawn before padding, so it fills the whole padded row. A
    // disabled item still renders but never calls onClick, and a click passes menuItem.value
    // rather than the item itself.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(if (isSelected) Color(0xFF2C2C2E) else Color.Transparent)
            .clickable(enabled = menuItem.enabled) { onClick(menuItem.value) }
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Unselected labels are white at 70% alpha, and the selected one is full white and bold.
        Text(
            text = menuItem.label,
            color = if (isSelected) Color.White else Color.White.copy(alpha = 0.7f),
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }
}
