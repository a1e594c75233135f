/*
 * Holds app, device, build and ad-placement fields as one serializable request record.
 */
package com.symetor.rpc

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding accepts input missing any key; with
 * kotlinx.serialization's default settings, properties still at null are left out when encoding.
 */
@Serializable
class LogReq(
    var appId: String? = null,
    var channelId: String? = null,
    var platform: String? = null,
    var aId: String? = null,
    var mac: String? = null,
    var adId: String? = null,
    var brand: String? = null,
    var model: String? = null,
    var osVer: String? = null,
    var sdkInt: String? = null,
    var verName: String? = null,
    var verCode: Int? = null,
    var buildType: String? = null,
    var tick: Int? = null,
    var nonce: String? = null,
    var ts: Long? = null,
    var sign: String? = null,
    var sv: Int? = null,
    var cate: String? = null,
    var placementId: String? = null,
    var adFormat: String? = null,
    var showId: String? = null,
    var userId: Int? = null
)
