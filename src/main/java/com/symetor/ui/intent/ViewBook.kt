/*
 * Carries five optional values, each null by default, so kotlinx.serialization can encode and
 * decode any subset of them.
 */
package com.symetor.ui.intent

import kotlinx.serialization.Serializable

@Serializable
data class ViewBook(
    val bookId: String? = null,
    val type: Int? = null,
    val nid: String? = null,
    val source: String? = null,
    val clazz: String? = null,
)
