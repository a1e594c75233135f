/*
 * Pairs three sort field keys with Chinese labels, held as an ordered list.
 */
package com.symetor.data.vmodel

val videoTagTypes = listOf(
    "time" to "新上线",
    "hits_day" to "热播榜",
    "score" to "好评榜",
)
