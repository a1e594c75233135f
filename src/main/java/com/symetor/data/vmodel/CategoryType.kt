/*
 * Serializable category record with id, name, sort order and optional preset flag.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
data class CategoryType(val id: Int, val name: String, val sort:Int, val jumpurl: String?, val isPreset:Boolean? = false)
