/*
 * Stores and reads VodViewHistoryEntity rows in the SQLite table tb_vod_view_history through
 * Room's connection-based API. Writes go through one of two paths. The shared insert adapter
 * replaces a conflicting row whole, while patchUpdate changes only the columns given non-null
 * values. patchPlayback and mergeInsertOrUpdate wrap the interface's own default bodies in one
 * transaction. Reads map each result row back into an entity column by column, either once for a
 * single id or as a Flow that re-runs whenever the table changes. Every statement is prepared on
 * the connection Room hands in and closed in a finally block.
 */
package com.symetor.persist

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements VodViewHistoryDao against the RoomDatabase passed in. Its only state is that database
 * and the insert adapter built in init.
 */
@Suppress("UNCHECKED_CAST", "RemoveWhenWithOnlyElse", "UNUSED_EXPRESSION", "unused")
public class VodViewHistoryDao_Impl(
  private val db: RoomDatabase,
) : VodViewHistoryDao {
  /**
   * Built once in init and reused by upsert. It owns the INSERT OR REPLACE text and the mapping of
   * the entity's 17 properties onto its placeholders.
   */
  private val insertAdapter: EntityInsertAdapter<VodViewHistoryEntity>

  init {
    this.insertAdapter = object : EntityInsertAdapter<VodViewHistoryEntity>() {
      // With INSERT OR REPLACE, a row that breaks a uniqueness constraint is deleted and the new
      // row is inserted. Every column then takes the entity's value, nulls included, rather than
      // being merged. The column order written here fixes placeholder positions 1 to 17, and bind
      // must follow it.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tb_vod_view_history` (`id`,`vodId`,`vodName`,`type`,`vodPicThumb`,`vodPic`,`vodActor`,`vodBlurb`,`vodRemarks`,`vodYear`,`vodAreaCln`,`nid`,`nidLabel`,`sourceCode`,`positionMs`,`durationMs`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds each property to its column's placeholder. A nullable property binds SQL NULL when
      // null, so a replaced row loses any earlier value in that column. Positions are 1-based and
      // must stay in step with createQuery: adding a column in the middle of the list means
      // renumbering every later bind.
      protected override fun bind(statement: SQLiteStatement, entity: VodViewHistoryEntity) {
        // id takes no null branch, because bindText needs a non-null String.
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
        val _tmpNid: Int? = entity.nid
        if (_tmpNid == null) {
          statement.bindNull(12)
        } else {
          // nid is an Int widened to Long for SQLite's integer binding. The read side narrows it
          // back with toInt.
          statement.bindLong(12, _tmpNid.toLong())
        }
        val _tmpNidLabel: String? = entity.nidLabel
        if (_tmpNidLabel == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpNidLabel)
        }
        val _tmpSourceCode: String? = entity.sourceCode
        if (_tmpSourceCode == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpSourceCode)
        }
        val _tmpPositionMs: Long? = entity.positionMs
        if (_tmpPositionMs == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpPositionMs)
        }
        val _tmpDurationMs: Long? = entity.durationMs
        if (_tmpDurationMs == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpDurationMs)
        }
        val _tmpUpdatedAt: Long? = entity.updatedAt
        if (_tmpUpdatedAt == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpUpdatedAt)
        }
      }
    }
  }

  /**
   * Runs as a write, not read-only, inside a transaction, and hands the single entity to the
   * adapter. With REPLACE this either adds a row or fully overwrites the conflicting one.
   */
  public override suspend fun upsert(e: VodViewHistoryEntity): Unit = performSuspending(db, false,
      true) { _connection ->
    insertAdapter.insert(_connection, e)
  }

  // Runs the interface's default implementation inside a transaction.
  public override suspend fun patchPlayback(
    id: String,
    positionMs: Long?,
    durationMs: Long?,
    updatedAt: Long?,
  ): Unit = performInTransactionSuspending(db) {
    // super@VodViewHistoryDao_Impl selects the interface's default body. Whatever DAO calls that
    // body makes commit or roll back together.
    super@VodViewHistoryDao_Impl.patchPlayback(id, positionMs, durationMs, updatedAt)
  }

  // Runs the interface's default implementation inside a transaction.
  public override suspend fun mergeInsertOrUpdate(e: VodViewHistoryEntity): Unit =
      performInTransactionSuspending(db) {
    // As in patchPlayback, the interface body runs inside the transaction, so its steps apply as
    // one unit. An exception thrown inside rolls all of them back.
    super@VodViewHistoryDao_Impl.mergeInsertOrUpdate(e)
  }

  /**
   * Returns a Flow that runs the query when collected and again each time Room marks
   * tb_vod_view_history as changed. Each emission is a fresh list, newest updatedAt first, capped
   * at 100 rows.
   */
  public override fun observeAll(): Flow<List<VodViewHistoryEntity>> {
    // In SQLite NULL sorts lowest, so under DESC the rows with a null updatedAt come last and are
    // the first cut by the limit. Example: with 120 rows, 30 of them undated, the list holds the
    // 90 dated rows followed by 10 undated ones.
    val _sql: String = "SELECT * FROM tb_vod_view_history ORDER BY updatedAt DESC limit 100"
    // The table array is what Room watches for invalidation. A change to a table not named here
    // would not cause a new emission.
    return createFlow(db, false, arrayOf("tb_vod_view_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indexes are resolved by name once per run, not once per row.
        // getColumnIndexOrThrow throws if the SELECT * result lacks a named column.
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
        val _columnIndexOfNidLabel: Int = getColumnIndexOrThrow(_stmt, "nidLabel")
        val _columnIndexOfSourceCode: Int = getColumnIndexOrThrow(_stmt, "sourceCode")
        val _columnIndexOfPositionMs: Int = getColumnIndexOrThrow(_stmt, "positionMs")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<VodViewHistoryEntity> = mutableListOf()
        // step() advances one row per call and returns false after the last, so an empty table
        // yields an empty list, not null.
        while (_stmt.step()) {
          val _item: VodViewHistoryEntity
          val _tmpId: String
          // id is read without an isNull check, so the column is treated as always filled.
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
            // getLong followed by toInt keeps only the low 32 bits, so a stored value beyond the
            // Int range wraps. Example: 4294967301 (2^32 + 5) reads back as 5.
            _tmpNid = _stmt.getLong(_columnIndexOfNid).toInt()
          }
          val _tmpNidLabel: String?
          if (_stmt.isNull(_columnIndexOfNidLabel)) {
            _tmpNidLabel = null
          } else {
            _tmpNidLabel = _stmt.getText(_columnIndexOfNidLabel)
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
          // Constructor arguments are positional and follow the column order. Swapping two String
          // fields here would still compile but would silently mix their values.
          _item = VodViewHistoryEntity(_tmpId,_tmpVodId,_tmpVodName,_tmpType,_tmpVodPicThumb,_tmpVodPic,_tmpVodActor,_tmpVodBlurb,_tmpVodRemarks,_tmpVodYear,_tmpVodAreaCln,_tmpNid,_tmpNidLabel,_tmpSourceCode,_tmpPositionMs,_tmpDurationMs,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a getter or
        // getColumnIndexOrThrow throws partway through a read.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one row by id as a read-only call outside a transaction. The flags here are true,
   * false, unlike the writes, which pass false, true. Returns null when no row matches.
   */
  public override suspend fun getById(id: String): VodViewHistoryEntity? {
    val _sql: String = "SELECT * FROM tb_vod_view_history WHERE id = ? LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id fills the single placeholder at position 1, and it is bound before the first
        // step.
        _stmt.bindText(_argIndex, id)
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
        val _columnIndexOfNidLabel: Int = getColumnIndexOrThrow(_stmt, "nidLabel")
        val _columnIndexOfSourceCode: Int = getColumnIndexOrThrow(_stmt, "sourceCode")
        val _columnIndexOfPositionMs: Int = getColumnIndexOrThrow(_stmt, "positionMs")
        val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: VodViewHistoryEntity?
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
            // Same 32-bit narrowing of nid as in observeAll.
            _tmpNid = _stmt.getLong(_columnIndexOfNid).toInt()
          }
          val _tmpNidLabel: String?
          if (_stmt.isNull(_columnIndexOfNidLabel)) {
            _tmpNidLabel = null
          } else {
            _tmpNidLabel = _stmt.getText(_columnIndexOfNidLabel)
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
          _result = VodViewHistoryEntity(_tmpId,_tmpVodId,_tmpVodName,_tmpType,_tmpVodPicThumb,_tmpVodPic,_tmpVodActor,_tmpVodBlurb,_tmpVodRemarks,_tmpVodYear,_tmpVodAreaCln,_tmpNid,_tmpNidLabel,_tmpSourceCode,_tmpPositionMs,_tmpDurationMs,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row with one statement inside a write transaction. Because the table is
   * invalidated, collectors of observeAll then receive an empty list.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(db, false, true) { _connection
      ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM tb_vod_view_history")
    try {
      // One step executes the DELETE. It produces no rows, so the return value is ignored.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the row with the given id. An id with no matching row deletes nothing and raises no
   * error.
   */
  public override suspend fun delete(id: String): Unit = performSuspending(db, false, true) { _connection
      ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM tb_vod_view_history WHERE id = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Partially updates the row with the given id through COALESCE(?, column). Each non-null
   * argument replaces its column, and each null leaves the column as it is. So this method can
   * never set a column to NULL; only upsert writes every column. vodAreaCln and nidLabel have no
   * parameter and are never touched. Example: if a row has vodName A and positionMs 1000, a call
   * with vodName null and positionMs 5000 keeps A and stores 5000.
   */
  public override suspend fun patchUpdate(
    id: String,
    vodId: String?,
    vodName: String?,
    type: String?,
    vodPicThumb: String?,
    vodPic: String?,
    vodActor: String?,
    vodBlurb: String?,
    vodRemarks: String?,
    vodYear: String?,
    nid: Int?,
    sourceCode: String?,
    positionMs: Long?,
    durationMs: Long?,
    updatedAt: Long?,
  ): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String =
        "\n        UPDATE tb_vod_view_history SET\n            vodId       = COALESCE(?, vodId),\n            vodName     = COALESCE(?, vodName),\n            type        = COALESCE(?, type),\n            vodPicThumb = COALESCE(?, vodPicThumb),\n            vodPic      = COALESCE(?, vodPic),\n            vodActor    = COALESCE(?, vodActor),\n            vodBlurb    = COALESCE(?, vodBlurb),\n            vodRemarks  = COALESCE(?, vodRemarks),\n            vodYear     = COALESCE(?, vodYear),\n            nid         = COALESCE(?, nid),\n            sourceCode  = COALESCE(?, sourceCode),\n            positionMs  = COALESCE(?, positionMs),\n            durationMs  = COALESCE(?, durationMs),\n            updatedAt   = COALESCE(?, updatedAt)\n        WHERE id = ?\n        "
    // The SQL holds 15 placeholders: 14 COALESCE values in SET order, then id in the WHERE clause.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Each position is set explicitly and must match the SET order in the SQL, not the Kotlin
      // parameter order. Here both agree, from vodId at 1 through updatedAt at 14.
      var _argIndex: Int = 1
      // A null argument binds NULL, which COALESCE turns into the column's current value.
      if (vodId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, vodId)
      }
      _argIndex = 2
      if (vodName == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, vodName)
      }
      _argIndex = 3
      if (type == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, type)
      }
      _argIndex = 4
      if (vodPicThumb == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, vodPicThumb)
      }
      _argIndex = 5
      if (vodPic == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, vodPic)
      }
      _argIndex = 6
      if (vodActor == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, vodActor)
      }
      _argIndex = 7
      if (vodBlurb == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, vodBlurb)
      }
      _argIndex = 8
      if (vodRemarks == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, vodRemarks)
      }
      _argIndex = 9
      if (vodYear == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, vodYear)
      }
      _argIndex = 10
      if (nid == null) {
        _stmt.bindNull(_argIndex)
      } else {
        // nid is widened to Long for binding, as in the insert adapter.
        _stmt.bindLong(_argIndex, nid.toLong())
      }
      _argIndex = 11
      if (sourceCode == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, sourceCode)
      }
      _argIndex = 12
      if (positionMs == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, positionMs)
      }
      _argIndex = 13
      if (durationMs == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, durationMs)
      }
      _argIndex = 14
      if (updatedAt == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, updatedAt)
      }
      _argIndex = 15
      // id comes last, at 15, matching WHERE id = ?, and is bound as text without a null branch.
      _stmt.bindText(_argIndex, id)
      // One step runs the UPDATE. The changed-row count is not read, so the caller cannot tell a
      // missing id from a successful patch.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list, since every entity property shown here is a String, Int or Long bound
     * and read directly as TEXT or INTEGER.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
