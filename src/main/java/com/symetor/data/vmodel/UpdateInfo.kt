/*
 * Update details serialized with kotlinx.serialization; platform and forceUpdate are kept as plain
 * integers.
 */
package com.symetor.data.vmodel

import kotlinx.serialization.Serializable

@Serializable
data class UpdateInfo(
	val desc: String,
	val bundleId: String,
	val version: String,
	val platform: Int,
	val forceUpdate: Int,
	val dlUrl: String,
)
