package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

/***
 * 播放列表中的一个分片
 */
@Serializable
data class VodPlayListItem(
    val urlCount: Int?,                          //本播放分片的总剧集数
    val urls: List<VodChanPlayUrl>?,             //播放地址数组
)
