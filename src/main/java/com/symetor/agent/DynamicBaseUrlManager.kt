package com.symetor.agent

import com.symetor.utils.LogUtil

object DynamicBaseUrlManager {
    /**
     * Volatile, so a switch made on one thread is seen by reads on others. The system property
     * [BASE_URL_PROPERTY], when set before first use, points the app at another server (a local
     * stand-in of the API); otherwise the default host is used.
     */
    @Volatile
    var baseUrl: String = System.getProperty(BASE_URL_PROPERTY) ?: "https://base.example"

    const val BASE_URL_PROPERTY = "symetor.baseUrl"

    fun updateBaseUrl(newUrl: String) {
        baseUrl = newUrl
        LogUtil.println("✅ Base URL switched to: $newUrl")
    }
}
