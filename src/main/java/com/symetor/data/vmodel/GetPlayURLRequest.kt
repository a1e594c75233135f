/*
 * Serializable request holding a mutable urlEncode string and a fixed sourceCode string.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
data class GetPlayURLRequest(
    var urlEncode: String,
    val sourceCode: String,
) : FieldMappable
