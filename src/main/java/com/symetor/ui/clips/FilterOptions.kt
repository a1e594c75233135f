package com.symetor.ui.clips

import kotlin.collections.emptyList

/** 筛选项 */
data class FilterOptions(
    val categories: List<String> = emptyList(),
    val areas: List<String> = emptyList(),
    val langs: List<String> = emptyList(),
    val years: List<String> = emptyList(),
)
