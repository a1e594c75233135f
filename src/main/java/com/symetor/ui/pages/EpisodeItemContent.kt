/*
 * Renders one episode button in a lazy list, highlighted when its 1-based position matches the
 * active episode, and reports that position when clicked.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.symetor.data.vmodel.VodChanPlayUrl
import com.symetor.ui.clips.EpisodeButton

internal class EpisodeItemContent(
    private val items: List<Any>,
    private val onSelectNid: (Int) -> Unit,
    private val activeNid: Int,
    private val episodesDelegate: State<List<VodChanPlayUrl>>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = this.items[index] as VodChanPlayUrl
        // Episode numbers start at 1.
        val nid = index + 1
        // Index 2 gives nid 3, so the button is active only when activeNid is 3.
        val isActive = activeNid == nid
        val modifier = Modifier
            .clickable(onClick = remember(onSelectNid, nid) {
                SelectNidAction(onSelectNid, nid)
            })
        // The label comes from the delegate's list at the same index, and a null name shows as
        // empty text.
        EpisodeButton(modifier, episodesDelegate.value[index].name ?: "", isActive)
    }
}
