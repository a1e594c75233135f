/*
 * Binds the detail page's grid items to view-model and player state. The main item reads the
 * current vod, active source, active episode, popup flag and danmaku flag from State holders, and
 * passes them with callbacks into VodClarifySubPage. The episode and source callbacks write the
 * choice into the UI state and then reload the play URL. The related item draws one clickable card
 * per bean.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.symetor.data.player.PlayerState
import com.symetor.data.vmodel.Vod
import com.symetor.data.vmodel.VodBean
import com.symetor.data.vmodel.VodDetail
import com.symetor.ui.clips.Episode
import com.symetor.ui.clips.GenericMediaRowCardGridCard
import com.symetor.ui.vm.SinglePlayerManagerViewModel
import com.symetor.ui.vm.VodDetailViewModel

import kotlin.jvm.internal.Ref

internal class VodDetailItemContent(
    private val onEnterPip: Ref.ObjectRef<() -> Unit>,
    private val playerKit: SinglePlayerManagerViewModel,
    private val vodUiStateDelegate: State<VodDetailViewModel.UiState>,
    private val vodDetailViewModel: VodDetailViewModel,
    private val onDownload: (Vod, Episode) -> Unit,
    private val showSourcePopupDelegate: MutableState<Boolean>,
    private val playerStateDelegate: State<PlayerState>
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope
    ) {
        // Reading each value here subscribes this composable to that state, so it recomposes when
        // the state changes.
        val currentVod = vodUiStateDelegate.value.currentVod
        val showSourcePopup = showSourcePopupDelegate.value
        val activeSourceCode = vodUiStateDelegate.value.activeSourceCode
        val activeNid = vodUiStateDelegate.value.activeNid
        val danmakuEnabled = playerStateDelegate.value.danmakuEnabled
        // A missing activeNid falls back to episode 1. The danmaku callback ignores its Boolean
        // and toggles through playerKit. onEnterPip's element is read once per composition, so a
        // later assignment reaches the page only after recomposition.
        VodClarifySubPage(
            currentVod,
            showSourcePopup,
            activeSourceCode,
            remember { { it: Boolean -> showSourcePopupDelegate.value = it } },
            activeNid ?: 1,
            danmakuEnabled,
            remember(playerKit) {
                { _: Boolean -> playerKit.onToggleDanmaku() }
            },
            remember(vodUiStateDelegate, vodDetailViewModel) {
                { it: Int ->
                    vodUiStateDelegate.value.activeNid = it
                    // The new episode number is stored before the reload is requested.
                    vodDetailViewModel.loadPlayUrl()
                }
            },
            remember(
                vodUiStateDelegate,
                vodDetailViewModel
            ) {
                { it: String ->
                    vodUiStateDelegate.value.activeSourceCode = it
                    // A source switch uses the same order: store the code, then reload.
                    vodDetailViewModel.loadPlayUrl()
                }
            },
            onDownload,
            remember(vodDetailViewModel) {
                { it: VodDetail ->
                    vodDetailViewModel.toggleFavor(
                        it
                    )
                }
            },
            onEnterPip.element
        )
    }
}

/**
 * Related-vods grid item, one card per bean.
 */
internal class VodDetailRelatedItemContent(
    private val items: List<VodBean>,
    private val onSelected: (VodBean) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val bean = items[index]
        // The key is built from the position, so index 3 gives related-3.
        val rowKey = "related-$index"
        // The click lambda is remembered per callback and bean, so it stays the same across
        // recompositions for the same card.
        GenericMediaRowCardGridCard(
            vod = bean,
            key = rowKey,
            onClick = remember(onSelected, bean) { { onSelected(bean) } }
        )
    }
}
