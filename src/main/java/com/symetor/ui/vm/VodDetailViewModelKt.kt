/*
 * File-private log tag constants and one public play-URL duration.
 */
package com.symetor.ui.vm

private const val TAG = "VodDetailViewModel"

// ---- 统一日志标签 ----
private const val LOG_PREFIX = "[UPNP_CAST]"

const val PLAY_URL_TTL_MS = 3_000L
