/*
 * Draws one cell of the paged VOD grid. A loaded item at the index becomes a clickable media card,
 * and a position not yet loaded becomes a 180dp rounded grey box. A click passes the global view
 * model, the query state and the item id to vodLibraryOnVodClick.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.symetor.data.vmodel.SearchVodRequest
import com.symetor.data.vmodel.VodBean
import com.symetor.ui.vm.GlobalViewModel

@Composable
fun LazyGridItemScope.VodLibraryVodItem(
    items: LazyPagingItems<VodBean>,
    query: State<SearchVodRequest>,
    globalViewModel: GlobalViewModel,
    index: Int,
) {
    // Indexing LazyPagingItems returns null for a position whose page has not arrived, and reading
    // an index also tells paging which positions are in view.
    val bean = items[index] as? VodBean
    if (bean != null) {
        GenericMediaRowCardGridCard(
            vod = bean,
            onClick = { vodLibraryOnVodClick(globalViewModel, query, bean.id) },
        )
    } else {
        // Placeholder while the page item is not loaded yet
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0x11000000)),
        )
    }
}
