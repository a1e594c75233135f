/*
 * Serializable set of six integer values, carried as AppGetKey's c field.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
data class AppAdConfig(
    val b: Int,
    val i: Int,
    val iV: Int,
    val n: Int,
    val r: Int,
    val s: Int
)
