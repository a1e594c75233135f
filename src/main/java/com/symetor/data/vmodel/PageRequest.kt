/*
 * Serializable paging query for FieldMappable; omitted fields default to page 1, limit 10.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
data class PageRequest(
    val page: Int = 1,
    val limit: Int = 10,
    val key: String = ""
) : FieldMappable
