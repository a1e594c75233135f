/*
 * Lists ranked sheets as one lazy column. Each sheet contributes a clickable title row followed by
 * one card per film. Both kinds of tap emit a NavigateNew event through the shared GlobalViewModel
 * instead of calling the navigator: a title opens the topic route with its rank id and name, and a
 * card opens the film route with its id.
 */
package com.symetor.ui.pages

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.symetor.agent.NavigationEvent
import com.symetor.config.Route
import com.symetor.ui.clips.GenericMediaRowCard
import com.symetor.ui.clips.GenericSectionRowTitle
import com.symetor.ui.theme.contentPadding
import com.symetor.ui.theme.lightAppBgColor
import com.symetor.ui.vm.GlobalViewModel
import com.symetor.ui.vm.VodSheetViewModel

/**
 * 推荐 Tab：片单列表（/rank/customRank，SWR 键 vod_sheets）。点片单标题进入话题页，点影片进入播放页。
 */
@Composable
fun TyposScreen(
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedVisibilityScope,
    model: VodSheetViewModel = hiltViewModel()
) {
    val globalViewModel: GlobalViewModel = hiltViewModel()
    // The list follows the view model's flow only while the lifecycle is active, and recomposes on
    // each new value.
    val sheets by model.vodSheetList.collectAsStateWithLifecycle()
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Keys include the sheet index as well as rankId, so two sheets with the same rankId still
        // get distinct keys, which LazyColumn requires.
        sheets.forEachIndexed { sheetIdx, section ->
            item(key = "typo-sheet-${section.rankId}-$sheetIdx") {
                Box(Modifier.clickable {
                    globalViewModel.emitNavEvent(
                        NavigationEvent.NavigateNew(
                            Route.Topic.withMapArgs(mapOf("rankId" to section.rankId, "rankName" to section.rankName))
                        )
                    )
                }) {
                    // A null name shows an empty title, which can still be tapped.
                    GenericSectionRowTitle(section.rankName.orEmpty())
                }
            }
            // A sheet whose film list is null contributes only its title row.
            val vodList = section.vodBeans.orEmpty()
            // Film keys combine sheet id, sheet index and position. For example, the third film of
            // sheet 0 with rankId 7 gets "typo-vod-7-0-2".
            items(vodList.size, key = { idx -> "typo-vod-${section.rankId}-$sheetIdx-$idx" }) { idx ->
                val bean = vodList[idx]
                // The light background and padding are set here, so the card itself brings no
                // spacing.
                GenericMediaRowCard(
                    modifier = Modifier
                        .background(lightAppBgColor)
                        .padding(horizontal = contentPadding, vertical = contentPadding / 2),
                    vod = bean,
                    onClick = {
                        globalViewModel.emitNavEvent(
                            NavigationEvent.NavigateNew(Route.Vod.withMapArgs(mapOf("id" to bean.id)))
                        )
                    },
                    sharedScope = sharedScope,
                    animatedScope = animatedScope
                )
            }
        }
    }
}
