/*
 * Declares a top-level, reassignable list of two fixed CategoryType entries.
 */
package com.symetor.data.vmodel

var prefixTypeList = listOf(
    CategoryType(0, "推荐", -2, "", true),
    CategoryType(1000, "片库", -1, "", true)
)
