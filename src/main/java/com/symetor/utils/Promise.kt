/*
 * Concurrency helpers that return the first successful result among several coroutines. race does
 * this for arbitrary suspend tasks, and raceBaseUrls does it for candidate servers, each probed
 * with a multipart POST. A failing task fails the whole call only when every other task has failed
 * too.
 */
package com.symetor.utils

import com.symetor.App
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.supervisorScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The first task to finish without an exception wins; supervisorScope still waits for every task
 * before returning.
 */
suspend fun <T> race(tasks: Array<suspend () -> T>): T = supervisorScope {
    // 1. 把协程体包装成 Deferred
    val deferreds = tasks.map { task -> async { task() } }

    // 2. 只取第一个成功的结果
    val result = CompletableDeferred<T>()
    // The watcher whose failure brings the count to tasks.size completes result with its
    // exception, so await fails instead of hanging. With an empty array, no watcher runs and
    // result never completes.
    val failures = AtomicInteger()
    deferreds.forEach { d ->
        launch {                 // 偷看每一个协程
            try {
                val v = d.await()            // 等待成功
                // complete ignores every call after the first, so only the earliest successful
                // value is kept.
                result.complete(v)           // 最快那个赢
            } catch (e: Exception) {
                /* 失败的忽略，全部失败时抛出 */
                if (failures.incrementAndGet() == deferreds.size) result.completeExceptionally(e)
            }
        }
    }
    result.await()           // 返回首个成功结果
}

// 最快联通的域名
suspend fun raceBaseUrls(candidateUrls: List<String>): String = coroutineScope {
    val client = OkHttpClient.Builder().callTimeout(10L, TimeUnit.SECONDS).build()
    val failures = AtomicInteger()

    val deferreds = candidateUrls.map { url ->
        async {
            try {
                val start = System.nanoTime()
                val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("appID", null, App.androidId.toRequestBody("text/plain; charset=utf-8".toMediaType()))
                    .build()
                val request = Request.Builder()
                    .url("$url/vod-app/index/getGenerateKey")
                    .post(requestBody)
                    .addHeader("Accept", "application/json")
                    .build()
                // Any 2xx response logs the elapsed milliseconds, and 400 also counts as
                // reachable. Any other status throws and counts as a failure.
                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        LogUtil.println("✅ $url ok ${(System.nanoTime() - start) / 1_000_000}ms")
                    } else if (response.code == 400 || response.code == 200) {
                        // 响应 400 或 200 没啥问题，说明服务可用
                    } else {
                        throw Exception("HTTP ${response.code} ${request.url}")
                    }
                }
                url
            } catch (e: Exception) {
                if (failures.incrementAndGet() == candidateUrls.size) throw e
                // A failed probe suspends here until it is cancelled, so select never picks it.
                // Only the last failure rethrows, which fails select and the scope.
                awaitCancellation()
            }
        }
    }
    val winner = select<String> {
        deferreds.forEach { def ->
            def.onAwait { goodUrl ->
                goodUrl
            }
        }
    }
    deferreds.forEach { it.cancel() }
    // execute() blocks and does not react to coroutine cancellation, so the in-flight OkHttp calls
    // are cancelled here to let coroutineScope finish waiting for its children.
    client.dispatcher.cancelAll()
    winner
}
