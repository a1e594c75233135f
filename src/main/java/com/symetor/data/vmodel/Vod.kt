package com.symetor.data.vmodel

/**
 * 以视频的view model模式展示的视频：规范了影视信息的统一
 */
data class Vod(
	override val vodId: String? = "",
	override val vodName: String? = "",
	override val vodPic: String? = "",
	val nidLabel: String? = null,
	val url: String? = null,
) : VodBase(vodId, vodName, vodPic)
