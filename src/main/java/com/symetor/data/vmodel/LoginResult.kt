/*
 * Serializable login reply with the token, user id and name, points and two Long time values.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
data class LoginResult(
    val loginToken: String,
    val userId: Int,
    val username: String,
    val point: Int,
    val serverTime: Long,
    val adFreeEndtime: Long
)
