/*
 * Stores and reads favourite video entries in the SQLite table tb_vod_favors through Room, and
 * turns each row into a VodFavorEntity and back. Writes go through an insert-or-replace adapter.
 * Reads come as a one-shot lookup by id, or as a Flow of the 100 most recently updated rows that
 * re-queries when the table changes. Every operation uses the single RoomDatabase held in __db,
 * and each method prepares, binds, steps and closes its own statement inside the connection block
 * Room hands it. The column order in the adapter's INSERT, its 1-based bind indexes and the
 * positional arguments to the VodFavorEntity constructor in both readers must stay in step with
 * one another.
 */
package com.symetor.persist

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements VodFavorDao for one RoomDatabase: write methods run inside a transaction, and readers
 * map columns by name, so the column order of SELECT * does not matter to them.
 */
@Suppress("UNCHECKED_CAST", "REDUNDANT_NULLABLE")
public class VodFavorDao_Impl(
  __db: RoomDatabase,
) : VodFavorDao {
  /**
   * Every query, flow and write in this class runs against this database.
   */
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * One adapter instance is reused by every upsert, and Room binds a fresh entity into it on each
   * insert.
   */
  private val
      __insertAdapterOfVodFavorEntity: EntityInsertAdapter<VodFavorEntity> = object :
      EntityInsertAdapter<VodFavorEntity>() {
    // INSERT OR REPLACE makes a row that clashes on a unique or primary key be deleted and the new
    // row be inserted in its place. All 16 columns are written, so a field that is null in the
    // entity overwrites the stored value with NULL rather than keeping it. For example, upserting
    // an entry with positionMs = null clears a saved position.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `tb_vod_favors` (`id`,`vodId`,`vodName`,`type`,`vodPicThumb`,`vodPic`,`vodActor`,`vodBlurb`,`vodRemarks`,`vodYear`,`vodAreaCln`,`nid`,`sourceCode`,`positionMs`,`durationMs`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Bind indexes are 1-based and follow the column list of createQuery: id is 1 and updatedAt is
    // 16. Adding or reordering a column means changing both places together.
    protected override fun bind(statement: SQLiteStatement, entity: VodFavorEntity) {
      // id is bound with no null check, so the entity's id is always sent as text.
      statement.bindText(1, entity.id)
      val _tmpVodId: String? = entity.vodId
      if (_tmpVodId == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _tmpVodId)
      }
      val _tmpVodName: String? = entity.vodName
      if (_tmpVodName == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpVodName)
      }
      val _tmpType: String? = entity.type
      if (_tmpType == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpType)
      }
      val _tmpVodPicThumb: String? = entity.vodPicThumb
      if (_tmpVodPicThumb == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpVodPicThumb)
      }
      val _tmpVodPic: String? = entity.vodPic
      if (_tmpVodPic == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpVodPic)
      }
      val _tmpVodActor: String? = entity.vodActor
      if (_tmpVodActor == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpVodActor)
      }
      val _tmpVodBlurb: String? = entity.vodBlurb
      if (_tmpVodBlurb == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpVodBlurb)
      }
      val _tmpVodRemarks: String? = entity.vodRemarks
      if (_tmpVodRemarks == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _tmpVodRemarks)
      }
      val _tmpVodYear: String? = entity.vodYear
      if (_tmpVodYear == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _tmpVodYear)
      }
      val _tmpVodAreaCln: String? = entity.vodAreaCln
      if (_tmpVodAreaCln == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _tmpVodAreaCln)
      }
      // nid is an Int in the entity but is stored as an SQLite integer. It is widened to Long here
      // and narrowed again with toInt() when read.
      val _tmpNid: Int? = entity.nid
      if (_tmpNid == null) {
        statement.bindNull(12)
      } else {
        statement.bindLong(12, _tmpNid.toLong())
      }
      val _tmpSourceCode: String? = entity.sourceCode
      if (_tmpSourceCode == null) {
        statement.bindNull(13)
      } else {
        statement.bindText(13, _tmpSourceCode)
      }
      // The three Long fields (positionMs, durationMs, updatedAt) are bound as integers. A null
      // value is stored as NULL, not as 0.
      val _tmpPositionMs: Long? = entity.positionMs
      if (_tmpPositionMs == null) {
        statement.bindNull(14)
      } else {
        statement.bindLong(14, _tmpPositionMs)
      }
      val _tmpDurationMs: Long? = entity.durationMs
      if (_tmpDurationMs == null) {
        statement.bindNull(15)
      } else {
        statement.bindLong(15, _tmpDurationMs)
      }
      val _tmpUpdatedAt: Long? = entity.updatedAt
      if (_tmpUpdatedAt == null) {
        statement.bindNull(16)
      } else {
        statement.bindLong(16, _tmpUpdatedAt)
      }
    }
  }

  /**
   * Passes false for read-only and true for in-transaction, so the single insert commits
   * atomically. Through the table invalidation, collectors of observeAll then get a fresh list.
   */
  public override suspend fun upsert(e: VodFavorEntity): Unit = performSuspending(__db, false, true)
      { _connection ->
    __insertAdapterOfVodFavorEntity.insert(_connection, e)
  }

  /**
   * Each time tb_vod_favors changes, the flow re-runs the query and emits a new list. An empty
   * table emits an empty list, not null.
   */
  public override fun observeAll(): Flow<List<VodFavorEntity>> {
    // Only the newest 100 rows by updatedAt come back. SQLite sorts NULL as the smallest value, so
    // rows with no updatedAt come last under DESC and are the first to be cut off by the limit.
    val _sql: String = "SELECT * FROM tb_vod_favors ORDER BY updatedAt DESC limit 100"
    // The false argument means no transaction wraps the query. The array names the one table whose
    // changes make the flow re-query.
    return createFlow(__db, false, arrayOf("tb_vod_favors")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once, before stepping. A missing column throws
        // here instead of yielding wrong values per row.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfVodId: Int = getColumnIndexOrThrow(_stmt, "vodId")
        val _columnIndexOfVodName: Int = getColumnIndexOrThrow(_stmt, "vodName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfVodPicThumb: Int = getColumnIndexOrThrow(_stmt, "vodPicThumb")
        val _columnIndexOfVodPic: Int = getColumnIndexOrThrow(_stmt, "vodPic")
        val _columnIndexOfVodActor: Int = getColumnIndexOrThrow(_stmt, "vodActor")
        val _columnIndexOfVodBlurb: Int = getColumnIndexOrThrow(_stmt, "vodBlurb")
        val _columnIndexOfVodRemarks: Int = getColumnIndexOrThrow(_stmt, "vodRemarks")
        val _columnIndexOfVodYear: Int = getColumnIndexOrThrow(_stmt, "vodYear")
        val _columnIndexOfVodAreaCln: Int = getColumnIndexOrThrow(_stmt, "vodAreaCln")
        val _columnIndexOfNid: Int = getColumnIndexOrThrow(_stmt, "nid")
        val _columnIndexOfSourceCode: Int = getColumnIndexOrThrow(_stmt, "sourceCode")
        val _columnIndexOfPositionMs: Int = getColumnIndexOrThrow(_stmt, "positionMs")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<VodFavorEntity> = mutableListOf()
        // step() returns true once for each result row and false after the last one, so the loop
        // reads up to 100 rows.
        while (_stmt.step()) {
          val _item: VodFavorEntity
          val _tmpId: String
          // id is read without an isNull check, because the constructor takes a non-null String.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpVodId: String?
          if (_stmt.isNull(_columnIndexOfVodId)) {
            _tmpVodId = null
          } else {
            _tmpVodId = _stmt.getText(_columnIndexOfVodId)
          }
          val _tmpVodName: String?
          if (_stmt.isNull(_columnIndexOfVodName)) {
            _tmpVodName = null
          } else {
            _tmpVodName = _stmt.getText(_columnIndexOfVodName)
          }
          val _tmpType: String?
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType)
          }
          val _tmpVodPicThumb: String?
          if (_stmt.isNull(_columnIndexOfVodPicThumb)) {
            _tmpVodPicThumb = null
          } else {
            _tmpVodPicThumb = _stmt.getText(_columnIndexOfVodPicThumb)
          }
          val _tmpVodPic: String?
          if (_stmt.isNull(_columnIndexOfVodPic)) {
            _tmpVodPic = null
          } else {
            _tmpVodPic = _stmt.getText(_columnIndexOfVodPic)
          }
          val _tmpVodActor: String?
          if (_stmt.isNull(_columnIndexOfVodActor)) {
            _tmpVodActor = null
          } else {
            _tmpVodActor = _stmt.getText(_columnIndexOfVodActor)
          }
          val _tmpVodBlurb: String?
          if (_stmt.isNull(_columnIndexOfVodBlurb)) {
            _tmpVodBlurb = null
          } else {
            _tmpVodBlurb = _stmt.getText(_columnIndexOfVodBlurb)
          }
          val _tmpVodRemarks: String?
          if (_stmt.isNull(_columnIndexOfVodRemarks)) {
            _tmpVodRemarks = null
          } else {
            _tmpVodRemarks = _stmt.getText(_columnIndexOfVodRemarks)
          }
          val _tmpVodYear: String?
          if (_stmt.isNull(_columnIndexOfVodYear)) {
            _tmpVodYear = null
          } else {
            _tmpVodYear = _stmt.getText(_columnIndexOfVodYear)
          }
          val _tmpVodAreaCln: String?
          if (_stmt.isNull(_columnIndexOfVodAreaCln)) {
            _tmpVodAreaCln = null
          } else {
            _tmpVodAreaCln = _stmt.getText(_columnIndexOfVodAreaCln)
          }
          val _tmpNid: Int?
          if (_stmt.isNull(_columnIndexOfNid)) {
            _tmpNid = null
          } else {
            // toInt() keeps only the low 32 bits. A value written by upsert round-trips unchanged,
            // because it came from an Int.
            _tmpNid = _stmt.getLong(_columnIndexOfNid).toInt()
          }
          val _tmpSourceCode: String?
          if (_stmt.isNull(_columnIndexOfSourceCode)) {
            _tmpSourceCode = null
          } else {
            _tmpSourceCode = _stmt.getText(_columnIndexOfSourceCode)
          }
          val _tmpPositionMs: Long?
          if (_stmt.isNull(_columnIndexOfPositionMs)) {
            _tmpPositionMs = null
          } else {
            _tmpPositionMs = _stmt.getLong(_columnIndexOfPositionMs)
          }
          val _tmpDurationMs: Long?
          if (_stmt.isNull(_columnIndexOfDurationMs)) {
            _tmpDurationMs = null
          } else {
            _tmpDurationMs = _stmt.getLong(_columnIndexOfDurationMs)
          }
          val _tmpUpdatedAt: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmpUpdatedAt = null
          } else {
            _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          // The arguments are positional and must match the parameter order of VodFavorEntity. The
          // compiler would not catch two String columns being swapped.
          _item =
              VodFavorEntity(_tmpId,_tmpVodId,_tmpVodName,_tmpType,_tmpVodPicThumb,_tmpVodPic,_tmpVodActor,_tmpVodBlurb,_tmpVodRemarks,_tmpVodYear,_tmpVodAreaCln,_tmpNid,_tmpSourceCode,_tmpPositionMs,_tmpDurationMs,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs read-only and outside a transaction. It returns null when no row has the given id.
   */
  public override suspend fun getById(id: String): VodFavorEntity? {
    val _sql: String = "SELECT * FROM tb_vod_favors WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The id must be bound before the first step(), because stepping runs the query with
        // whatever is bound at that moment.
        _stmt.bindText(1, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfVodId: Int = getColumnIndexOrThrow(_stmt, "vodId")
        val _columnIndexOfVodName: Int = getColumnIndexOrThrow(_stmt, "vodName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfVodPicThumb: Int = getColumnIndexOrThrow(_stmt, "vodPicThumb")
        val _columnIndexOfVodPic: Int = getColumnIndexOrThrow(_stmt, "vodPic")
        val _columnIndexOfVodActor: Int = getColumnIndexOrThrow(_stmt, "vodActor")
        val _columnIndexOfVodBlurb: Int = getColumnIndexOrThrow(_stmt, "vodBlurb")
        val _columnIndexOfVodRemarks: Int = getColumnIndexOrThrow(_stmt, "vodRemarks")
        val _columnIndexOfVodYear: Int = getColumnIndexOrThrow(_stmt, "vodYear")
        val _columnIndexOfVodAreaCln: Int = getColumnIndexOrThrow(_stmt, "vodAreaCln")
        val _columnIndexOfNid: Int = getColumnIndexOrThrow(_stmt, "nid")
        val _columnIndexOfSourceCode: Int = getColumnIndexOrThrow(_stmt, "sourceCode")
        val _columnIndexOfPositionMs: Int = getColumnIndexOrThrow(_stmt, "positionMs")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: VodFavorEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpVodId: String?
          if (_stmt.isNull(_columnIndexOfVodId)) {
            _tmpVodId = null
          } else {
            _tmpVodId = _stmt.getText(_columnIndexOfVodId)
          }
          val _tmpVodName: String?
          if (_stmt.isNull(_columnIndexOfVodName)) {
            _tmpVodName = null
          } else {
            _tmpVodName = _stmt.getText(_columnIndexOfVodName)
          }
          val _tmpType: String?
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType)
          }
          val _tmpVodPicThumb: String?
          if (_stmt.isNull(_columnIndexOfVodPicThumb)) {
            _tmpVodPicThumb = null
          } else {
            _tmpVodPicThumb = _stmt.getText(_columnIndexOfVodPicThumb)
          }
          val _tmpVodPic: String?
          if (_stmt.isNull(_columnIndexOfVodPic)) {
            _tmpVodPic = null
          } else {
            _tmpVodPic = _stmt.getText(_columnIndexOfVodPic)
          }
          val _tmpVodActor: String?
          if (_stmt.isNull(_columnIndexOfVodActor)) {
            _tmpVodActor = null
          } else {
            _tmpVodActor = _stmt.getText(_columnIndexOfVodActor)
          }
          val _tmpVodBlurb: String?
          if (_stmt.isNull(_columnIndexOfVodBlurb)) {
            _tmpVodBlurb = null
          } else {
            _tmpVodBlurb = _stmt.getText(_columnIndexOfVodBlurb)
          }
          val _tmpVodRemarks: String?
          if (_stmt.isNull(_columnIndexOfVodRemarks)) {
            _tmpVodRemarks = null
          } else {
            _tmpVodRemarks = _stmt.getText(_columnIndexOfVodRemarks)
          }
          val _tmpVodYear: String?
          if (_stmt.isNull(_columnIndexOfVodYear)) {
            _tmpVodYear = null
          } else {
            _tmpVodYear = _stmt.getText(_columnIndexOfVodYear)
          }
          val _tmpVodAreaCln: String?
          if (_stmt.isNull(_columnIndexOfVodAreaCln)) {
            _tmpVodAreaCln = null
          } else {
            _tmpVodAreaCln = _stmt.getText(_columnIndexOfVodAreaCln)
          }
          val _tmpNid: Int?
          if (_stmt.isNull(_columnIndexOfNid)) {
            _tmpNid = null
          } else {
            _tmpNid = _stmt.getLong(_columnIndexOfNid).toInt()
          }
          val _tmpSourceCode: String?
          if (_stmt.isNull(_columnIndexOfSourceCode)) {
            _tmpSourceCode = null
          } else {
            _tmpSourceCode = _stmt.getText(_columnIndexOfSourceCode)
          }
          val _tmpPositionMs: Long?
          if (_stmt.isNull(_columnIndexOfPositionMs)) {
            _tmpPositionMs = null
          } else {
            _tmpPositionMs = _stmt.getLong(_columnIndexOfPositionMs)
          }
          val _tmpDurationMs: Long?
          if (_stmt.isNull(_columnIndexOfDurationMs)) {
            _tmpDurationMs = null
          } else {
            _tmpDurationMs = _stmt.getLong(_columnIndexOfDurationMs)
          }
          val _tmpUpdatedAt: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmpUpdatedAt = null
          } else {
            _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          _result =
              VodFavorEntity(_tmpId,_tmpVodId,_tmpVodName,_tmpType,_tmpVodPicThumb,_tmpVodPic,_tmpVodActor,_tmpVodBlurb,_tmpVodRemarks,_tmpVodYear,_tmpVodAreaCln,_tmpNid,_tmpSourceCode,_tmpPositionMs,_tmpDurationMs,_tmpUpdatedAt)
        } else {
          // No matching row leaves the result null, and callers must handle that case.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in one write transaction. On an empty table it changes nothing and does not
   * fail.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM tb_vod_favors"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // One step() runs the whole DELETE. Its return value is ignored, because a DELETE produces
      // no result rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes the row whose id matches. An id that is not stored deletes nothing and raises no
   * error.
   */
  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM tb_vod_favors WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // The id is bound as a parameter rather than spliced into the SQL, so any text in it is
      // matched literally.
      _stmt.bindText(1, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to text or integer storage, and no
     * type converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
