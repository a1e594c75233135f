/*
 * Describes one ranked section and its VodBean list as a kotlinx.serialization model.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding tolerates input that leaves out any key.
 */
@Serializable
data class VodSection(
    val rankId: Int? = null,
    val rankName: String? = null,
    val rankTitle: String? =  null,
    val rankDesc: String? = null,
    val rankType: String? = null,
    val rankPic: String? = null,
    val rankPicSmall: String? = null,
    val rankHits: Int? = null,
    val rankStatus: Int? = null,
    val rankSort: Int? = null,
    val vodBeans: List<VodBean>? = null,
)
    {

}
