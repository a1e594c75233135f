package com.symetor.ui.clips

import kotlin.collections.emptyList

/** 一个播放源下的全部选集 */
data class EpisodeVodPlayList(
    val urls: List<EpisodeRef> = emptyList(),
    val urlCount: Int? = null,
    val sourceCode: String? = null,
)
