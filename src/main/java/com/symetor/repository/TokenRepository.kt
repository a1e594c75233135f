/*
 * Supplies an API token, returning the stored one when present and otherwise fetching a key from
 * the auth API, decrypting and parsing it, pushing its config into App.cfg and AdStrategyManager,
 * then storing the derived token. ensureToken is the usual entry point, refreshToken performs the
 * fetch under a mutex, and clearToken empties the shared TokenStore so the next call fetches
 * again.
 */
package com.symetor.repository

import com.symetor.App
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.ApiConfig
import com.symetor.agent.CryptoUtils
import com.symetor.agent.TokenStore
import com.symetor.config.kson
import com.symetor.data.vmodel.AppGetKey
import com.symetor.rpc.ApiService
import com.symetor.utils.LogUtil
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class TokenRepository @Inject constructor(
    @Named("auth_api") private val authApi: ApiService,
    private val tokenStore: TokenStore
) {
    /**
     * Serializes refreshes so that concurrent callers trigger a single network request.
     */
    private val mutex = Mutex()

    suspend fun ensureToken(): String? {
        LogUtil.d("TokenRepo", "ensureToken() called, cached=${tokenStore.getToken() != null}")
        val cached = tokenStore.getToken()
        if (cached != null) return cached
        return refreshToken()
    }

    fun clearToken() {
        tokenStore.clear()
    }

    suspend fun refreshToken(): String? = mutex.withLock {
        LogUtil.d("TokenRepo", "refreshToken() start, cached=${tokenStore.getToken() != null}")
        // Re-checks inside the lock, so a caller that waited behind another refresh returns the
        // token it stored instead of fetching again.
        tokenStore.getToken()?.let { return it }
        try {
            val resp = withContext(Dispatchers.IO) {
                // Request timestamp in whole seconds, e.g. 12345 ms becomes 12.
                val ts = System.currentTimeMillis() / 1000
                val appId = ApiConfig.APP_ID
                 authApi.getGenerateKeyV2(appId.toRequestBody(), ts, 0)
            }
            // A response without data yields null and leaves the store unchanged.
            val data = resp.data ?: return null
            val decrypted = CryptoUtils.decryptTokenWithAes(
                data,
                ApiConfig.AES_KEY_INDEX,
                0
            )

            val key = kson.decodeFromString<AppGetKey>(decrypted)
            App.cfg= key.c
            AdStrategyManager.updateFromServer(key.c)
            // Decode the obfuscated token: halve each char code, add 30, then reverse the string
            val realToken= key.k.map {
                ((it.code shr 1)+30).toChar()
            }.joinToString("").reversed()
            LogUtil.d("🔫🔫🔫🔫🔫TokenRepository","realToken length=${realToken.length}")
            // An empty token is still returned but not stored, so the next ensureToken call
            // fetches again.
            if (realToken.isNotEmpty()) {
                tokenStore.setToken(realToken)
            }
            realToken
        } catch (t: Throwable) {
            LogUtil.e("TokenRepo", "refreshToken() failed", t)
            tokenStore.clear()
            null
        }
    }
}
