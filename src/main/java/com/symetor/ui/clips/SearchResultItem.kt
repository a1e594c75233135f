/*
 * Draws one loaded paging entry as a media row card on the light app background and reports the
 * entry's id when it is tapped.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems

import com.symetor.data.vmodel.VodBean
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.lightAppBgColor

@Composable
fun LazyItemScope.SearchResultItem(
    items: LazyPagingItems<VodBean>,
    index: Int,
    onVodClick: (Int) -> Unit
) {
    val item = items[index]
    // Reading items[index] can start a page load, and a null placeholder draws nothing until the
    // entry arrives.
    if (item == null) return
    GenericMediaRowCard(
        modifier = Modifier
            .background(lightAppBgColor)
            .padding(horizontal = contentPadding, vertical = contentPadding / 2),
        vod = item,
        onClick = { onVodClick(item.id) }
    )
}
