/*
 * Serializable envelope pairing a payload of type T with a nullable status code, message and
 * success flag.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
data class GenericResponse<T>(
    val code: String?,
    val msg: String?,
    val success: Boolean?,
    val data: T?
)
