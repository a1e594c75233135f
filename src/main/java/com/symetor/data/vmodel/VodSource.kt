/*
 * Holds one playback source's metadata and optional play list as a serializable value.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

/**
 * Only sourceCode and sourceName lack defaults, so decoding fails when either is absent, while
 * every other field may be omitted.
 */
@Serializable
data class VodSource(
    val sourceId: String? = "",
    val sourceCode: String,
    val sourceName: String,
    val sort: Int? = 0,
    val sourceLevel: String? = "",
    val sourceUrl: String? = "",
    val parsable: Boolean = true,
    val sourceRemarks: String = "",
    val sourceLabel: String? = "",
    val vodPlayList: VodPlayListItem? = null,
)
