/*
 * Reads a numeric "code" field from JSON responses and, depending on it, sends the request once
 * more, either after a short pause or after clearing the stored token and fetching a new one.
 * Requests with X-Auth-Flow set to 1 pass through untouched. The replay carries X-Retry set to 1,
 * so a second failure is returned as it is.
 */
package com.symetor.agent

import com.symetor.repository.TokenRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ApiCodeRetryInterceptor @Inject constructor(
    private val tokenRepo: TokenRepository,
    private val tokenStore: TokenStore
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        // 带 X-Auth-Flow 标记的请求直接放行，不做重试
        if (req.header("X-Auth-Flow") == "1") return chain.proceed(req)

        val path = req.url.encodedPathSegments.lastOrNull() ?: ""
        val isRefreshKeyRequest = path.endsWith("getGenerateKey") || path.endsWith("getkey")

        val response = chain.proceed(req)

        // 仅处理 JSON
        val contentType = response.body?.contentType()
        if (contentType?.subtype != "json") return response

        // peekBody reads a copy, so the response handed back still has an unread body.
        val peek = response.peekBody(Long.MAX_VALUE).string()
        val code = extractCodeSafely(peek) ?: return response

        val hasRetried = req.header("X-Retry") == "1"

        // 轻量重试：等待 250ms 后重试一次
        if (shouldRetryLightly(code) && !hasRetried) {
            // The first response is closed before the chain is called again.
            response.close()
            // runBlocking holds the OkHttp thread for the whole 250 ms.
            runBlocking { delay(250) }
            val clone = req.newBuilder().header("X-Retry", "1").build()
            return chain.proceed(clone)
        }

        // 需要刷新 token：清除旧 token 后刷新，拿到新 token 则重试一次
        if (shouldRefreshToken(code) && !hasRetried) {
            val oldToken = tokenStore.getToken()
            val newToken: String? = runBlocking {
                tokenStore.clear()
                tokenRepo.refreshToken()
            }
            // The request is sent again only when the refresh gives a non-empty token that differs
            // from the old one; if it returns the same token, the original response comes back.
            if (!newToken.isNullOrEmpty() && newToken != oldToken) {
                response.close()
                val clone = req.newBuilder().header("X-Retry", "1").build()
                return chain.proceed(clone)
            }
        }

        return response
    }

    /**
     * Returns null when the body is not a JSON object or has no "code"; Int.MIN_VALUE marks
     * "absent", so a real code of that value is also treated as absent.
     */
    private fun extractCodeSafely(body: String): Int? = runCatching {
        val obj = JSONObject(body)
        val c = obj.optInt("code", Int.MIN_VALUE)
        if (c == Int.MIN_VALUE) null else c
    }.getOrNull()
}
