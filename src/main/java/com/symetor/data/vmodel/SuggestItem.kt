package com.symetor.data.vmodel

/**
 * vodId may be absent, but every suggestion must carry a vodName.
 */
data class SuggestItem(
    val vodId: Int? = null,
    val vodName: String,
)
