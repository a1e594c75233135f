/*
 * Serializable record holding a string, an AppAdConfig and a Long value.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
data class AppGetKey(
    val k: String,
    val c: AppAdConfig,
    val t: Long,
)
