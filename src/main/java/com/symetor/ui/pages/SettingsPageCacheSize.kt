/*
 * Refreshes sizeText from the view model's cache-size calculation, so composables reading that
 * state recompose.
 */
package com.symetor.ui.pages

import androidx.compose.runtime.MutableState
import com.symetor.ui.vm.SettingsViewModel

fun updateCacheSize(settingViewModel: SettingsViewModel, sizeText: MutableState<String>) {
    sizeText.value = settingViewModel.cacheSizeCalculate()
}
