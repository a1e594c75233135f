package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

/***
 * 选集内每一集在某一频道下的播放地址
 */
@Serializable
data class VodChanPlayUrl(
    val name: String? = "",                    //电影资源剧集名称或者电视剧剧集或综艺剧集的名称
    val url: String,                           //当前剧集的播放地址
    val barrage: String?,                       // 视频对应的弹幕地址
)
