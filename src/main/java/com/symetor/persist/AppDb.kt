/*
 * Room database at schema version 4 that holds the download, view-history and favorite tables,
 * with one DAO handed out for each table.
 */
package com.symetor.persist

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [
        VodDownloadEntity::class,
        VodViewHistoryEntity::class,
        VodFavorEntity::class
    ],
    version = 4,
    exportSchema = false,
)
abstract class AppDb : RoomDatabase() {
    abstract fun vodDownloadDao(): VodDownloadDao
    abstract fun vodViewHistoryDao(): VodViewHistoryDao
    abstract fun vodFavorDao(): VodFavorDao
}
