/*
 * Renders the bottom bar of a downloads list inside the caller's Row and picks one of two layouts
 * from isEditMode. In edit mode it shows a select-all checkbox, a count label, a flexible spacer
 * and a delete button. Otherwise it shows two buttons of equal width that forward to
 * onPrimaryAction and onSecondaryAction. The bar keeps no state of its own: the selection set and
 * the confirm flag arrive as parameters and leave through setSelectedItems and openConfirm. The
 * checkbox therefore changes only when the caller recomposes with new values.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.symetor.persist.VodDownloadEntity
import com.symetor.ui.theme.accentBgTextColor
import com.symetor.ui.theme.buttonRadius
import com.symetor.ui.theme.contentPadding

/**
 * Selection and the delete-confirm flag are owned by the caller; this bar only reports changes
 * through setSelectedItems and openConfirm.
 */
@Composable
fun RowScope.DownloadScreenBottomBar(
    isEditMode: Boolean,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    list: List<VodDownloadEntity>,
    selectedItems: Set<String>,
    openConfirm: (Boolean) -> Unit,
    setSelectedItems: (Set<String>) -> Unit,
) {
        val items = list
        run {
            if (isEditMode) {
                Row(
                    modifier = Modifier.wrapContentWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only sizes are compared, so the box shows checked whenever selectedItems
                    // holds as many ids as the list has entries. For example, 3 entries and 3
                    // selected ids give a checked box. The isNotEmpty check stops an empty list
                    // from showing checked through 0 == 0.
                    val allSelected = selectedItems.size == items.size && items.isNotEmpty()
                    // Checking replaces the whole selection with every entry's id, and unchecking
                    // clears it. Neither case merges with the previous set.
                    Checkbox(
                        checked = allSelected,
                        onCheckedChange = { checked ->
                            setSelectedItems(
                                if (checked) items.map { it.id }.toSet() else emptySet())
                        }
                    )
                    Text("全选", color = accentBgTextColor)
                }
                TextButton(onClick = { /* noop */ }) { ItemsLabel(items) }
                // The weighted spacer takes all leftover width and pushes the delete button to the
                // end of the row. weight is available here because of the RowScope receiver.
                Spacer(Modifier.weight(1f))
                // This button only asks for confirmation through openConfirm(true). Any deletion
                // is left to the caller.
                ElevatedButton(
                    onClick = { openConfirm(true) },
                    modifier = Modifier.defaultMinSize(minWidth = 100.dp),
                    shape = RoundedCornerShape(buttonRadius),
                    colors = ButtonDefaults.elevatedButtonColors(
                        containerColor = Color(0xFFFFD54F),
                        contentColor = Color.White
                    )
                ) { DeleteLabel() }
            } else {
                // Both buttons carry weight(1f), so they split the remaining width evenly.
                // defaultMinSize still keeps each one at least 100dp wide.
                ElevatedButton(
                    onClick = onPrimaryAction,
                    modifier = Modifier
                        .defaultMinSize(minWidth = 100.dp)
                        .weight(1f),
                    shape = RoundedCornerShape(buttonRadius),
                    colors = ButtonDefaults.elevatedButtonColors(
                        containerColor = Color(0xFFFFD54F),
                        contentColor = Color.White
                    )
                ) {
                    StartAllLabel()
                }

                // Puts a fixed gap of contentPadding between the two weighted buttons.
                Spacer(Modifier.width(contentPadding))

                ElevatedButton(
                    onClick = onSecondaryAction,
                    modifier = Modifier
                        .defaultMinSize(minWidth = 100.dp)
                        .weight(1f),
                    shape = RoundedCornerShape(buttonRadius),
                    colors = ButtonDefaults.elevatedButtonColors(
                        containerColor = Color.White,
                        contentColor = Color.Black
                    )
                ) {
                    PauseAllLabel()
                }
            }
        }
    }
