/*
 * Holds the on/off switch for each ad format and the interstitial interval, in minutes, as one
 * value.
 */
package com.symetor.agent

data class AdStrategy(
    val bannerEnabled: Boolean,
    val interstitialEnabled: Boolean,
    val interstitialIntervalMinutes: Int, // 分钟
    val nativeEnabled: Boolean,
    val rewardEnabled: Boolean,
    val splashEnabled: Boolean,
)
