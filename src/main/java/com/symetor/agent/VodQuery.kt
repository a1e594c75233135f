package com.symetor.agent

import kotlinx.serialization.Serializable

// 定义查询参数模型
@Serializable  // 类必须加 @Serializable
data class VodQuery(
    val id: String? = null,
    val tid: Int? = null,
    val nid: String? = null,
    val source: String? = null,
    val position: Long? = null,
    val clazz: String? = null
)
