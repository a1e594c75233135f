/*
 * Runs a suspend request on a dispatcher, turning a null result or a thrown exception into a
 * fallback value, and builds a CachedDataReader on top of that wrapper.
 */
package com.symetor.repository

import com.symetor.utils.LogUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 封装常用 withContext 网络请求逻辑
 */
suspend fun <T> requestWithContext(
    request: suspend () -> T?,
    fallbackValue: T? = null,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
): T? = withContext(dispatcher) {
    try {
        LogUtil.println("observeRecommendData requestWithContext")
        // A null result is replaced by fallbackValue just as a failure is.
        request() ?: fallbackValue
    } catch (e: Exception) {
        // 记录日志
        LogUtil.println("Error in requestWithCache: ${e.message}")
        fallbackValue
    }
}


fun <T> requestWithCacheReader(
    scope: CoroutineScope,
    request: suspend () -> T?,
    fallbackValue: T? = null,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    softTtlMillis: Long = 30_000L,
    hardTtlMillis: Long = 300_000L
): CachedDataReader<T> {
    // The inner call uses a null fallback, so a failed request reaches CachedDataReader as null,
    // which stores nothing and keeps serving its last cached value.
    return CachedDataReader(
        scope = scope,
        reader = {
            requestWithContext(
                request = request,
                fallbackValue = null,
                dispatcher = dispatcher
            )
        },
        dispatcher = dispatcher,
        softTtlMillis = softTtlMillis,
        hardTtlMillis = hardTtlMillis
    )
}
