/*
 * Returns a response's data cast to T, throwing when success is false or null.
 */
package com.symetor.data.vmodel

fun <T> GenericResponse<T>.requireData(): T
        = check(success!!) { "Request failed: $msg (code: $code)" }.run { @Suppress("UNCHECKED_CAST") (data as T) }
