/*
 * Success carries data, Error a Throwable, and Loading nothing; because T is covariant, Error and
 * Loading fit any UiResult type.
 */
package com.symetor.data.vmodel

sealed class UiResult<out T> {
    data class Success<T>(val data: T) : UiResult<T>()
    data class Error(val throwable: Throwable) : UiResult<Nothing>()
    data object Loading : UiResult<Nothing>()
}
