/*
 * Keeps one in-memory token shared through the singleton; @Volatile makes each set or clear
 * visible to other threads.
 */
package com.symetor.agent

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TokenStore @Inject constructor() {
    @Volatile
    private var cachedToken: String? = null      // 全局共享

    fun setToken(t: String) {
        cachedToken = t
    }

    fun getToken(): String? {
        return cachedToken
    }

    fun clear() {
        cachedToken = null
    }
}
