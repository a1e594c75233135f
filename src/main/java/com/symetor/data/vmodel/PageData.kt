package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

/**
 * 通用分页数据封装类
 */
@Serializable
data class PageData<T>(
    val page: Int,           // 当前页码
    val limit: Int,          // 每页数量
    val total: Int,          // 总数据量
    val totalPageCount: Int, // 总页数
    val data: List<T>        // 当前页的数据列表
)
