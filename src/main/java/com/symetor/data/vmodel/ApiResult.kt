/*
 * Wraps a call's outcome: either a value or the thrown error.
 */
package com.symetor.data.vmodel

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val throwable: Throwable) : ApiResult<Nothing>()
}
