/*
 * Draws one row of a download list inside a lazy list, looking up the entity by index in a shared
 * list. Selection lives in a MutableState holding a set of entity ids. Both the row click and the
 * edit-mode checkbox replace that set with an updated copy. The media card forwards its own click
 * to onVodClick with the row's entity.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.symetor.persist.VodDownloadEntity
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.lightAppBgColor

/**
 * Selection is keyed by id, not by index, so entries that share an id are selected and cleared
 * together.
 */
private class DownloadItemContent(
    private val items: List<VodDownloadEntity>,
    private val selected: MutableState<Set<String>>,
    private val isEditMode: Boolean,
    private val onVodClick: (VodDownloadEntity) -> Unit
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        // The index must lie within items, or this lookup throws.
        val item = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(lightAppBgColor)
                .clickable {
                    // Builds a new set and assigns it instead of changing the held one, so the
                    // state gets a fresh value. With {"a"} selected, tapping "b" gives {"a","b"},
                    // and tapping "a" then gives {"b"}.
                    val set = selected.value.toMutableSet()
                    if (set.contains(item.id)) set.remove(item.id) else set.add(item.id)
                    selected.value = set
                }
                .padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(contentPadding / 2),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The checkbox appears only in edit mode, but the row click above toggles selection in
            // either mode.
            if (isEditMode) {
                val checked = selected.value.contains(item.id)
                Checkbox(
                    checked = checked,
                    onCheckedChange = { v ->
                        val set = selected.value.toMutableSet()
                        if (v) set.add(item.id) else set.remove(item.id)
                        selected.value = set
                    }
                )
            }
            GenericMediaViewDownloadRowCard(
                modifier = Modifier.height(100.dp),
                vod = item,
                ratio = 4.0f / 3.0f,
                onClick = { onVodClick(item) }
            )
        }
    }
}
