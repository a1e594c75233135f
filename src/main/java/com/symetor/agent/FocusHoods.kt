/*
 * Keeps one FocusRequester per FocusableKey in a singleton map, so code outside a composable can
 * move or release that focus. Lookups for unregistered keys do nothing.
 */
package com.symetor.agent

import androidx.compose.ui.focus.FocusRequester
import com.symetor.utils.LogUtil
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 焦点助手类 (通用封装)
 */
@Singleton
class FocusHoods @Inject constructor() {
    private val focusRequesters = mutableMapOf<FocusableKey, FocusRequester>()

    fun register(key: FocusableKey, focusRequester: FocusRequester) {
        focusRequesters[key] = focusRequester
    }

    fun unregister(key: FocusableKey) {
        // Runs before removal, since clearFocus finds the requester through the map.
        clearFocus(key)
        focusRequesters.remove(key)
    }

    fun requestFocus(key: FocusableKey) {
        val f = focusRequesters[key]
        f?.requestFocus()
    }

    fun getFocusRequester(key: FocusableKey) : FocusRequester? {
        LogUtil.println("FocusHoods:// ${focusRequesters.size}")
        return focusRequesters[key]
    }

    fun clearFocus(key: FocusableKey) {
        val f = focusRequesters[key]
        f?.freeFocus()
    }
}
