/*
 * Room row for one download, keyed by id, holding the playlist, cache key, state and byte
 * progress.
 */
package com.symetor.persist

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Unset state defaults to -1, and the counters default to zero.
 */
@Entity(tableName = tableName)
data class VodDownloadEntity(
    @PrimaryKey val id: String,
    val title: String?,
    val cover: String?,
    val m3u8: String,
    val customCacheKey: String? = "",
    val state: Int = -1,
    val progress: Float = 0f,
    val bytesDownloaded: Long = 0L,
    var contentLength: Long = 0L,
    val updatedAt: Long = 0L,
    val nid: Int? = null,
    val vodId: Int? = null
)
