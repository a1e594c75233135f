/*
 * Holds the details of one video item for kotlinx serialization; vodId and typeId are handled by
 * StringAsIdSerializer, and the list, flag and label fields are var, so they can be reassigned
 * after construction.
 */
package com.symetor.data.vmodel

import com.symetor.data.seri.StringAsIdSerializer
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from the input; the rest are required, so preferredSourceId
 * must be present even though it may be null.
 */
@Serializable
data class VodDetail(
    @Serializable(StringAsIdSerializer::class)
    val vodId: String,
    @Serializable(StringAsIdSerializer::class)
    val typeId: String,
    val vodName: String = "暂无名称",
    val vodClass: String,
    val vodPic: String = "",
    val vodActor: String,
    val vodContent: String,
    val vodYear: String,
    val vodArea: String,
    val vodLang: String,
    val vodTime: Int? = null,
    val vodDoubanScore: String? = null,
    val preferredSourceId: String?,
    var vodSources: List<VodSource>? = null,
    var dmUrls: List<String>? = null,
    var isFavor: Boolean = false,
    var nidLabel: String? = "",
    var tempUrl: String? = "",
    val barrageUrl: String? = "",
)
