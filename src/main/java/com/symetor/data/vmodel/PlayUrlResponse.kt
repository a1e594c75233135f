/*
 * Serializable play-URL reply; error may be null, and takes its default when absent.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
data class PlayUrlResponse(
    val url: String,
    val error: String? = ""
)
