/*
 * Room DAO for favorites: a live, newest-first list capped at 100 rows, plus single lookups,
 * replace-on-conflict writes and deletes.
 */
package com.symetor.persist

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface VodFavorDao {

    /**
     * Emits again whenever tb_vod_favors changes, so collectors see every insert and delete.
     */
    @Query("SELECT * FROM tb_vod_favors ORDER BY updatedAt DESC limit 100")
    fun observeAll(): Flow<List<VodFavorEntity>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM tb_vod_favors WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): VodFavorEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(e: VodFavorEntity)

    /**
     * Deleting a missing id changes no rows and does not throw.
     */
    @Query("DELETE FROM tb_vod_favors WHERE id = :id")
    suspend fun delete(id: String)

    @Query("DELETE FROM tb_vod_favors")
    suspend fun deleteAll()
}
