/*
 * Finds and stores reading history rows, one per book id.
 */
package com.symetor.persist

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ReadingHistoryDao {
    /**
     * Returns null when absent; save overwrites any row sharing the bookId.
     */
    @Query("SELECT * FROM $READING_HISTORY_TABLE_NAME WHERE bookId = :epubId")
    suspend fun find(epubId: String): ReadingHistory?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(entity: ReadingHistory)
}
