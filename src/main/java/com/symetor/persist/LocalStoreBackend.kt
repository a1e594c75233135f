/*
 * Maps a stored backend name to ROOM or MMKV; null or unrecognised values fall back to ROOM.
 */
package com.symetor.persist

/**
 * App 内统一的本地存储后端。
 */
enum class LocalStoreBackend(val storageValue: String) {
    ROOM("room"),
    MMKV("mmkv");

    companion object {
        fun fromStorage(value: String?): LocalStoreBackend {
            return if (value == MMKV.storageValue) MMKV else ROOM
        }
    }
}
