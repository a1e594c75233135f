/*
 * A serializable page payload: optional type names, a banner section and three VodSection lists,
 * each null when absent from input.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
data class TypePageData(
    val typeList: List<String>? = null,
    val banner: VodSection? = null,
    val yunYing: List<VodSection>? = null,
    val categories: List<VodSection>? = null,
    val topics: List<VodSection>? = null,
)
