/*
 * Serializable login request carrying a username and password plus optional device and app
 * details.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

/**
 * Every field after password defaults to null, so callers can build it from the credentials alone.
 */
@Serializable
data class LoginRequest(
        val username: String,
        val password: String,
        val deviceId: String? = null,
        val platform: String? = null,
        val deviceModel: String? = null,
        val osVersion: String? = null,
        val pkgId: String? = null,
        val appVersion: String? = null
) : FieldMappable
