/*
 * Serializable parameter set with a required vodId and a tid that defaults to an empty string when
 * omitted.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
data class GetPlayInfo(
    val vodId: String,
    val tid: String? = ""
) : FieldMappable
