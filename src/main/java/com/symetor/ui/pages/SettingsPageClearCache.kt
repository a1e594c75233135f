/*
 * Only shows a fixed toast that directs users to system settings to clear the cache.
 */
package com.symetor.ui.pages

fun showClearCacheHint(showToast: (message: String) -> Unit) {
    showToast("请移步至系统设置-应用管理中清除")
}
