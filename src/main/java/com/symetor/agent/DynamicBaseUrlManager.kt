package com.symetor.agent

import com.symetor.utils.LogUtil

object DynamicBaseUrlManager {
    /**
     * Volatile, so a switch made on one thread is seen by reads on others.
     */
    @Volatile
    var baseUrl: String = "https://base.example"

    fun updateBaseUrl(newUrl: String) {
        baseUrl = newUrl
        LogUtil.println("✅ Base URL switched to: $newUrl")
    }
}
