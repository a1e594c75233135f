/*
 * One ranking's id, name, description and video sections, readable and writable through
 * kotlinx.serialization.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

/**
 * Only rankId must appear in decoded input; missing fields fall back to empty defaults.
 */
@Serializable
data class VodRankByType(
    val rankId: Int,              // 排行榜id
    val rankName: String = "",    // 排行榜名称
    val rankDesc: String = "",    // 排行榜描述
    val rankList: List<VodSection> = emptyList() // 排行榜视频列表
)
