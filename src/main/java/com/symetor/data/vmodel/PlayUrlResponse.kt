package com.symetor.data.vmodel

/**
 * error defaults to an empty string but also accepts null, so check both.
 */
data class PlayUrlResponse(
    val url: String,
    val error: String? = ""
)
