/*
 * Renders one row of a ranked list: the entry at index is shown with its rank, a title that fills
 * the remaining width and an optional type label at the end, followed by a thin divider. Tapping
 * anywhere in the row passes that same entry to onClick.
 */
package com.symetor.ui.clips

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.symetor.data.vmodel.VodBean
import com.symetor.utils.truth

@Composable
fun LazyItemScope.HotSearchItem(
    index: Int,
    items: List<VodBean>,
    onClick: (VodBean) -> Unit
) {
    // Throws if index is outside items, so the caller must pass a valid position in the list.
    val item = items[index]
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(item) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Ranks start at 1, so index 0 shows as 1 and index 4 as 5.
        RankNumber(index + 1)
        Spacer(modifier = Modifier.width(12.dp))
        // First non-empty of name / vodName, or "" when both are empty
        Text(
            text = truth(arrayOf(item.name, item.vodName), "") { it.isNotEmpty() },
            modifier = Modifier.weight(1f),
            color = Color(0xFF1F2D3D),
            fontSize = 15.sp
        )
        // A null or blank type shows no label, so the weighted title keeps the full remaining
        // width.
        val type = item.type ?: ""
        if (type.isNotBlank()) {
            Text(
                text = type,
                color = Color(0xFF6C7A89),
                fontSize = 13.sp
            )
        }
    }
    // The divider sits outside the Row, so taps on it do nothing and the row padding does not
    // apply to it.
    HorizontalDivider(
        modifier = Modifier.fillMaxWidth().height(0.5.dp),
        color = Color(0x50EAEAEA)
    )
}
