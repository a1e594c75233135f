package com.symetor.ui.clips

import androidx.compose.runtime.State
import com.symetor.data.player.PlayerState
import com.symetor.data.vmodel.VodDetail
import com.symetor.ui.vm.SinglePlayerManagerViewModel
import com.symetor.ui.vm.VodDetailViewModel
import com.symetor.utils.LogUtil

// Refreshes the play URL and retries casting, falling back to the current URL when the fresh one is blank.
private suspend fun retryCastWithFreshUrl(
    vodDetailViewModel: VodDetailViewModel,
    playerKit: SinglePlayerManagerViewModel,
    vod: VodDetail?,
    url: String,
    playerState: State<PlayerState>,
) {
    // A null result becomes empty, so the current URL is used instead.
    val freshRes = vodDetailViewModel.ensureFreshPlayUrl(forceRefresh = true)
    val freshUrl = freshRes ?: ""
    val effectiveUrl = if (freshUrl.isNotBlank()) freshUrl else url
    // Skips the retry and logs a warning when both URLs are blank.
    if (effectiveUrl.isNotBlank()) {
        // Resumes casting at the current local playback position.
        playerKit.retryCast(effectiveUrl, vod?.vodName, playerState.value.positionMs)
    } else {
        LogUtil.w("VideoPlayerScreen", "[UPNP_CAST] retryCast skipped, url blank")
    }
}
