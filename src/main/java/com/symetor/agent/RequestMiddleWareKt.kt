/*
 * Runs a call on the given dispatcher, IO by default. It returns Success with the call's value, or
 * Error holding any thrown Exception; for example, an IOException becomes Error(e).
 */
@file:JvmName("RequestMiddleWareKt")

package com.symetor.agent

import com.symetor.data.vmodel.ApiResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 统一安全封装
 */
suspend inline fun <T> safeApiCall(
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    crossinline block: suspend () -> T
): ApiResult<T> = withContext(dispatcher) {
    try {
        ApiResult.Success(block())
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
