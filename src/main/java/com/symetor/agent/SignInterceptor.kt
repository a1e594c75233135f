/*
 * Signs each outgoing OkHttp request with a seconds timestamp and a SHA-256 hash header. intercept
 * gets the token, then passes GET requests to handleGet and POST requests to handlePost. Each
 * handler returns the rewritten request together with the same sorted TreeMap it wrote into it.
 * computeHashHeaderValue hashes that map with the token, so the parameters sent and the parameters
 * hashed are the same.
 */
package com.symetor.agent

import android.os.Build

import com.symetor.persist.UserStore
import com.symetor.repository.TokenRepository
import com.symetor.utils.LogUtil

import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.TreeMap

import kotlinx.coroutines.runBlocking

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

class SignInterceptor(
    private val tokenStore: TokenStore,
    private val userStore: UserStore,
    private val tokenRepo: TokenRepository
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        // ---------- 1. 取 token ----------
        var token = tokenStore.getToken()
        // A missing token is fetched by blocking the calling thread until refreshToken returns; if
        // that still yields null, X-HASH-Data is sent empty.
        if (token == null) {
            token = runBlocking { tokenRepo.refreshToken() }
        }
        // Seconds since the epoch, e.g. 1700000000, stored as the timestamp parameter, replacing
        // any timestamp the caller sent.
        val now = System.currentTimeMillis() / 1000

        LogUtil.println("======body=====")
        LogUtil.println(req.body)

        // Methods other than GET and POST are sent unchanged, and their hash covers no parameters.
        val (newReq, headersMap) = when (req.method) {
            "GET" -> handleGet(req, now)
            "POST" -> handlePost(req, now)
            else -> req to TreeMap<String, Any?>()
        }
        val hashHeaderValue = token?.let { computeHashHeaderValue(it, headersMap) } ?: ""

        // header() replaces any value already set under these names; Authorization comes from
        // UserStore, not from the token that is hashed.
        return chain.proceed(
            newReq.newBuilder()
                .header("User-Agent", "Android/OkHttp3 (LLK/YSAAA; 5.7.0/570; ${Build.VERSION.RELEASE}/1)")
                .header("APP-ID", ApiConfig.APP_ID)
                .header("X-HASH-Data", hashHeaderValue)
                .header("Authorization", userStore.tokenState.value ?: "")
                .build()
        )
    }

    private fun handleGet(
        req: Request,
        ts: Long
    ): Pair<Request, TreeMap<String, Any?>> {
        val url = req.url
        // These two paths keep their URL unchanged and get no timestamp, so their hash is the
        // SHA-256 of "&token=" plus the token.
        if (url.encodedPath == "/app/channel/startup_log" ||
            url.encodedPath == "/app/channel/track_log"
        ) {
            return req to TreeMap()
        }

        // TreeMap sorts keys and keeps the last value of a repeated name, so "?b=2&a=1&a=3" is
        // sent and hashed as a=3, b=2, timestamp.
        val map = TreeMap<String, Any?>()
        for (i in 0 until url.querySize) {
            map[url.queryParameterName(i)] = url.queryParameterValue(i)
        }
        map["timestamp"] = ts

        // 把处理完的 map 再写回 URL
        val newBuilder = url.newBuilder().apply {
            // All original parameters are removed before re-adding from the map, so the URL order
            // matches the hashed order; a bare "?flag" comes back as "flag=".
            for (i in url.querySize - 1 downTo 0) {
                removeAllQueryParameters(url.queryParameterName(i))
            }
            map.forEach { addQueryParameter(it.key, it.value?.toString() ?: "") }
        }

        /* ---------- 重新构造请求 ---------- */
        val newReq = req.newBuilder().url(newBuilder.build()).build()
        return newReq to map
    }

    private fun handlePost(
        req: Request,
        ts: Long
    ): Pair<Request, TreeMap<String, Any?>> {
        // A POST with no body, or with a body that is neither a form nor multipart, is sent
        // unchanged and hashed with no parameters.
        val body = req.body ?: return req to TreeMap()

        when (body) {

            is FormBody -> {
                val map = TreeMap<String, Any?>()
                // Names and values are read decoded and re-encoded by FormBody.Builder; a repeated
                // name keeps only its last value.
                for (i in 0 until body.size) map[body.name(i)] = body.value(i)
                map["timestamp"] = ts

                val newFormBuilder = FormBody.Builder()
                map.forEach { newFormBuilder.add(it.key, it.value?.toString() ?: "") }
                val newBody = newFormBuilder.build()
                LogUtil.println("========newForm=======")
                LogUtil.println(newBody)
                val newReq = req.newBuilder().post(newBody).build()

                return newReq to map
            }

            is MultipartBody -> {

                val map = TreeMap<String, Any?>()
                val keepParts = mutableListOf<MultipartBody.Part>()
                for (part in body.parts) {
                    // The name is taken from the first name="…" in Content-Disposition; with no
                    // such header the name is empty and the part is kept as a non-text part.
                    val str = part.headers?.get("Content-Disposition") ?: ""
                    val name = str.substringAfter("name=\"","")
                        .substringBefore("\"")
                    val ct = part.body.contentType()
                    // A part without a filename and with no content type, type text or subtype
                    // plain counts as a text field.
                    if (name.isNotEmpty() && !str.contains("filename=") &&
                         (ct == null || ct.type == "text" ||ct.subtype=="plain")
                    ) {
                        // 文本字段 → 读出来放进 map，并重新包装成 Part
                        val value = readAsString(part.body)
                        map[name] = value
                        keepParts  += MultipartBody.Part.createFormData(name, value)
                    } else {
                        // 非文本字段 → 原样保留
                        keepParts += part
                    }
                }
                map["timestamp"] = ts

                // The rebuilt body puts the sorted text fields and timestamp first, then the
                // non-text parts in their original order, under a new boundary; only the text
                // fields and timestamp are hashed.
                val newBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                map.forEach { newBuilder.addFormDataPart(it.key, it.value?.toString() ?:"") }
                for (part in body.parts) {
                    val str = part.headers?.get("Content-Disposition") ?: ""
                    val name = str.substringAfter("name=\"","")
                        .substringBefore("\"")
                    val ct = part.body.contentType()

                    // This is the same test as in the first loop, so each part lands in exactly
                    // one of the two groups.
                    if (name.isNotEmpty() && !str.contains("filename=") &&
                        (ct == null || ct.type == "text" ||ct.subtype=="plain")
                    ) {
                        // 文本字段跳过,之前已经加入
                        continue
                    } else {
                        // 非文本字段直接重新添加
                        newBuilder.addPart(part)
                    }
                }
                val newBody = newBuilder.build()
                LogUtil.println("========newBody=======")
                LogUtil.println(newBody)
                val newReq = req.newBuilder().post(newBody).build()
                 return newReq to map
            }
            else -> return req to TreeMap()
        }
    }

    /* ========== 工具 ========== */

    /** 把 RequestBody 完整写进 Buffer 后解码成 String */
    private fun readAsString(requestBody: RequestBody): String {
        // This is only called for text parts, so file parts are not read into memory here.
        val buffer = Buffer()
        requestBody.writeTo(buffer)
        // Multipart values are not URL-encoded, so the text is returned as written.
        val decodeStr = buffer.readUtf8()
        return decodeStr
    }


    private fun computeHashHeaderValue(
        token: String,
        sortedParams: TreeMap<String, Any?>
    ): String {

        // ---------- 拼 key=value&... ----------
        val concat = buildString {
            // Given {a=1, timestamp=1700000000} and token t, this hashes
            // "a=1&timestamp=1700000000&token=t"; values are not encoded.
            sortedParams.entries.forEachIndexed { i, (k, v) ->
                if (i > 0) append('&')
                append(k).append('=').append(v ?: "")   // value 为 null 时输出空串
            }
        }
        return CryptoUtils.sha256Hex("$concat&token=$token")
    }
}
