/*
 * Defines the two remote playback backends, each with a persisted key, display label, description
 * and sort order.
 */
package com.symetor.player

/**
 * Supported remote playback backends.
 */
enum class CastBackend(
    val storageValue: String,
    val label: String,
    val description: String,
    val order: Int
) {
    MEDIA_ROUTER(
        storageValue = "media_router",
        label = "系统投屏",
        description = "使用 Android MediaRouter 兼容 Chromecast/投屏球等设备",
        order = 1
    ),
    JUPNP(
        storageValue = "jupnp",
        label = "DLNA/UPnP",
        description = "直接通过 JUPnP 搜索 DLNA/UPnP 播放设备",
        order = 0
    );

    companion object {
        /**
         * Maps a stored key back to its backend: "jupnp" yields JUPNP, while a null or unknown key
         * falls back to MEDIA_ROUTER.
         */
        fun fromStorage(value: String?): CastBackend =
            entries.firstOrNull { it.storageValue == value } ?: MEDIA_ROUTER
    }
}
