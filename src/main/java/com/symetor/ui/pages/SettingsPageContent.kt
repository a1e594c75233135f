/*
 * Passes the settings state and callbacks into SettingsHoist and sends player-core toggles
 * straight to the view model; the check and clear lambdas drop the Job that their callbacks
 * return.
 */
package com.symetor.ui.pages

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.symetor.ui.vm.SettingsViewModel
import kotlinx.coroutines.Job

@Composable
fun settingsPageContent(
    paddingValues: PaddingValues,
    onDisclaimer: () -> Unit,
    settingViewModel: SettingsViewModel,
    onPrivacy: () -> Unit,
    onCheckVersion: () -> Job,
    onClearCache: () -> Job,
    fastMode: State<Boolean>,
    sizeText: MutableState<String>,
) {
    // Reading sizeText and fastMode values here makes this composable recompose whenever either
    // state changes.
    SettingsHoist(
        appVersion = "5.7.0",
        cacheSize = sizeText.value,
        isVideoPlayerCore = fastMode.value,
        onDisclaimer = { onDisclaimer() },
        onVideoPlayerCoreChange = { settingViewModel.switchPlayerCore(it) },
        onPrivacy = { onPrivacy() },
        onCheckVersion = { onCheckVersion() },
        onClearCache = { onClearCache() },
    )
}
