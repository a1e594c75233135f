package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

/**
 * 影视内容相关
 */
@Serializable
data class VodBean(
    val id: Int,
    val name:String? = null,
    val vodName:String? = null,
    val type:String? = null,
    val vodPicThumb:String? = null,
    val vodPic: String? = null,
    val vodActor: String? = null,
    val vodBlurb: String? = null,
    val vodRemarks: String? = null,
    val vodYear: String? = null,
    val vodPicSlide: String? = null,
    val vodDoubanScore: String? = null,
    val vodPicLoc: String? = null,
    val vodAreaCln: String? = null,
    val isCategory: Boolean = false,
    val tempUrl: String? = null
)
