package com.symetor.ui.clips

/** 选集列表中的一集 */
data class EpisodeRef(val title: String? = null, val url: String = "")
