package com.symetor.ui.pages

import androidx.compose.runtime.MutableState
import com.symetor.ui.vm.SettingsViewModel
import kotlinx.coroutines.delay

/**
 * A null result from checkUpdate shows the up-to-date toast; a non-null result shows nothing here.
 */
suspend fun checkVersion(
    settingViewModel: SettingsViewModel,
    showToast: (message: String) -> Unit,
    locked: MutableState<Boolean>
) {
    // A check is already running: wait briefly and skip this request
    if (locked.value) {
        delay(500)
        return
    } else {
        locked.value = true
    }
    val data = settingViewModel.checkUpdate()
    data ?: run {
        showToast("当前版本已经是最新啦～")
    }
    // Clears the flag so the next tap runs a new check.
    locked.value = false
}
