/*
 * Serializable suggestion entry whose name is required while its id may be null.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
data class SuggestItem(
    val vodId: Int? = null,
    val vodName: String,
)
