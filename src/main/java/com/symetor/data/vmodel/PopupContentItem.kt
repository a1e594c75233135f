/*
 * Serializable popup record whose fields all default to null, so payloads lacking any key still
 * decode.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
data class PopupContentItem(
    val id: Int? = null,
    val title: String? = null,
    val description: String? = null,
    val content: String? = null,
    val contact: String? = null,
    val version: String? = null,
    val status: Int? = null
)
