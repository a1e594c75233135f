/*
 * Persists download records in the tb_vod_downloads table through Room, converting
 * VodDownloadEntity to and from SQL rows. All writes of whole entities go through one INSERT OR
 * REPLACE adapter built in init. Reads prepare a SELECT, look up every column index by name, then
 * step through the rows and build one entity per row. One-shot lookups and deletes are suspending
 * calls on a Room connection, while observeAll and getByVodId return Flows that run their query
 * again whenever tb_vod_downloads changes. Each prepared statement is closed in a finally block,
 * so a failing bind or step does not leak it.
 */
package com.symetor.persist

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements VodDownloadDao with explicit SQL against one RoomDatabase. Its only state is that
 * database and the insert adapter, and both are fixed at construction.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class VodDownloadDao_Impl(
  __db: RoomDatabase,
) : VodDownloadDao {
  /**
   * Every query and write below passes this database to Room's helpers, which supply the
   * connection used inside each block.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by upsert, so the insert SQL and its bind order live in one
   * place.
   */
  private val __insertAdapterOfVodDownloadEntity: EntityInsertAdapter<VodDownloadEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfVodDownloadEntity = object : EntityInsertAdapter<VodDownloadEntity>() {
      // The twelve placeholders match the column list in order, and bind below must use the same
      // positions, so adding a column means changing both. OR REPLACE means a row that clashes
      // with an existing row on a unique key replaces it instead of failing the insert.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `tb_vod_downloads` (`id`,`title`,`cover`,`m3u8`,`customCacheKey`,`state`,`progress`,`bytesDownloaded`,`contentLength`,`updatedAt`,`nid`,`vodId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds each entity field to its 1-based position. Nullable fields bind SQL NULL explicitly,
      // so the stored column really holds NULL and not some default text or number.
      protected override fun bind(statement: SQLiteStatement, entity: VodDownloadEntity) {
        // id and m3u8 are non-null, so they are bound directly with no NULL branch.
        statement.bindText(1, entity.id)
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpTitle)
        }
        val _tmpCover: String? = entity.cover
        if (_tmpCover == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCover)
        }
        statement.bindText(4, entity.m3u8)
        val _tmpCustomCacheKey: String? = entity.customCacheKey
        if (_tmpCustomCacheKey == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpCustomCacheKey)
        }
        // state is widened to a Long because SQLite stores integers as 64-bit values; the reads
        // narrow it back with toInt.
        statement.bindLong(6, entity.state.toLong())
        // progress is a Float widened to Double. The widening is exact, so a value such as 0.5
        // reads back as the same Float in the queries below.
        statement.bindDouble(7, entity.progress.toDouble())
        statement.bindLong(8, entity.bytesDownloaded)
        statement.bindLong(9, entity.contentLength)
        statement.bindLong(10, entity.updatedAt)
        // nid and vodId use the same null check as the text fields: they bind NULL, or the Int
        // widened to Long.
        val _tmpNid: Int? = entity.nid
        if (_tmpNid == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpNid.toLong())
        }
        val _tmpVodId: Int? = entity.vodId
        if (_tmpVodId == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpVodId.toLong())
        }
      }
    }
  }

  /**
   * Runs the adapter's insert on a writable connection inside a transaction; the flags are
   * read-only false and in-transaction true. Because of OR REPLACE, calling it again for an entity
   * that clashes on a unique key leaves one row with the newer values.
   */
  public override suspend fun upsert(e: VodDownloadEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVodDownloadEntity.insert(_connection, e)
  }

  /**
   * Emits the whole table with the newest updatedAt first, and emits again each time Room sees
   * tb_vod_downloads written.
   */
  public override fun observeAll(): Flow<List<VodDownloadEntity>> {
    val _sql: String = "SELECT * FROM tb_vod_downloads ORDER BY updatedAt DESC"
    // Room watches the tables named in this array to decide when to re-run the query; a query that
    // also read another table would need that table listed here to refresh. The false flag runs
    // the block without a transaction.
    return createFlow(__db, false, arrayOf("tb_vod_downloads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name once, before the loop, instead of being assumed from
        // SELECT * order. A missing column throws here, before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCover: Int = getColumnIndexOrThrow(_stmt, "cover")
        val _columnIndexOfM3u8: Int = getColumnIndexOrThrow(_stmt, "m3u8")
        val _columnIndexOfCustomCacheKey: Int = getColumnIndexOrThrow(_stmt, "customCacheKey")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfBytesDownloaded: Int = getColumnIndexOrThrow(_stmt, "bytesDownloaded")
        val _columnIndexOfContentLength: Int = getColumnIndexOrThrow(_stmt, "contentLength")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfNid: Int = getColumnIndexOrThrow(_stmt, "nid")
        val _columnIndexOfVodId: Int = getColumnIndexOrThrow(_stmt, "vodId")
        // An empty table gives an empty list, never null.
        val _result: MutableList<VodDownloadEntity> = mutableListOf()
        // step returns true while a row is available, so the loop builds exactly one entity per
        // matching row.
        while (_stmt.step()) {
          val _item: VodDownloadEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          // Nullable columns are checked with isNull first, so a NULL becomes Kotlin null and is
          // never read as a text or number.
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpCover: String?
          if (_stmt.isNull(_columnIndexOfCover)) {
            _tmpCover = null
          } else {
            _tmpCover = _stmt.getText(_columnIndexOfCover)
          }
          val _tmpM3u8: String
          _tmpM3u8 = _stmt.getText(_columnIndexOfM3u8)
          val _tmpCustomCacheKey: String?
          if (_stmt.isNull(_columnIndexOfCustomCacheKey)) {
            _tmpCustomCacheKey = null
          } else {
            _tmpCustomCacheKey = _stmt.getText(_columnIndexOfCustomCacheKey)
          }
          val _tmpState: Int
          // toInt keeps only the low 32 bits, so a stored 4294967297 would read as 1. Values
          // written through upsert come from an Int and read back unchanged.
          _tmpState = _stmt.getLong(_columnIndexOfState).toInt()
          val _tmpProgress: Float
          // Reads a Double and narrows it to Float, the reverse of the bind in the adapter.
          _tmpProgress = _stmt.getDouble(_columnIndexOfProgress).toFloat()
          val _tmpBytesDownloaded: Long
          _tmpBytesDownloaded = _stmt.getLong(_columnIndexOfBytesDownloaded)
          val _tmpContentLength: Long
          _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpNid: Int?
          if (_stmt.isNull(_columnIndexOfNid)) {
            _tmpNid = null
          } else {
            _tmpNid = _stmt.getLong(_columnIndexOfNid).toInt()
          }
          val _tmpVodId: Int?
          if (_stmt.isNull(_columnIndexOfVodId)) {
            _tmpVodId = null
          } else {
            _tmpVodId = _stmt.getLong(_columnIndexOfVodId).toInt()
          }
          // The arguments are positional and must follow VodDownloadEntity's constructor order,
          // which matches the column order used by the insert.
          _item = VodDownloadEntity(_tmpId,_tmpTitle,_tmpCover,_tmpM3u8,_tmpCustomCacheKey,_tmpState,_tmpProgress,_tmpBytesDownloaded,_tmpContentLength,_tmpUpdatedAt,_tmpNid,_tmpVodId)
          _result.add(_item)
        }
        // The finished list is the block's value, and the Flow emits it as one snapshot.
        _result
      } finally {
        // Closing in finally releases the statement even when getColumnIndexOrThrow or a read
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the first row whose id equals the argument, or null when no row matches; LIMIT 1 stops
   * after one row.
   */
  public override suspend fun getById(id: String): VodDownloadEntity? {
    val _sql: String = "SELECT * FROM tb_vod_downloads WHERE id = ? LIMIT 1"
    // Here the flags mark the block read-only and outside a transaction, the opposite of the write
    // methods.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Position 1 is the only placeholder in the WHERE clause.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCover: Int = getColumnIndexOrThrow(_stmt, "cover")
        val _columnIndexOfM3u8: Int = getColumnIndexOrThrow(_stmt, "m3u8")
        val _columnIndexOfCustomCacheKey: Int = getColumnIndexOrThrow(_stmt, "customCacheKey")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfBytesDownloaded: Int = getColumnIndexOrThrow(_stmt, "bytesDownloaded")
        val _columnIndexOfContentLength: Int = getColumnIndexOrThrow(_stmt, "contentLength")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfNid: Int = getColumnIndexOrThrow(_stmt, "nid")
        val _columnIndexOfVodId: Int = getColumnIndexOrThrow(_stmt, "vodId")
        val _result: VodDownloadEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpCover: String?
          if (_stmt.isNull(_columnIndexOfCover)) {
            _tmpCover = null
          } else {
            _tmpCover = _stmt.getText(_columnIndexOfCover)
          }
          val _tmpM3u8: String
          _tmpM3u8 = _stmt.getText(_columnIndexOfM3u8)
          val _tmpCustomCacheKey: String?
          if (_stmt.isNull(_columnIndexOfCustomCacheKey)) {
            _tmpCustomCacheKey = null
          } else {
            _tmpCustomCacheKey = _stmt.getText(_columnIndexOfCustomCacheKey)
          }
          val _tmpState: Int
          _tmpState = _stmt.getLong(_columnIndexOfState).toInt()
          val _tmpProgress: Float
          _tmpProgress = _stmt.getDouble(_columnIndexOfProgress).toFloat()
          val _tmpBytesDownloaded: Long
          _tmpBytesDownloaded = _stmt.getLong(_columnIndexOfBytesDownloaded)
          val _tmpContentLength: Long
          _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpNid: Int?
          if (_stmt.isNull(_columnIndexOfNid)) {
            _tmpNid = null
          } else {
            _tmpNid = _stmt.getLong(_columnIndexOfNid).toInt()
          }
          val _tmpVodId: Int?
          if (_stmt.isNull(_columnIndexOfVodId)) {
            _tmpVodId = null
          } else {
            _tmpVodId = _stmt.getLong(_columnIndexOfVodId).toInt()
          }
          _result = VodDownloadEntity(_tmpId,_tmpTitle,_tmpCover,_tmpM3u8,_tmpCustomCacheKey,_tmpState,_tmpProgress,_tmpBytesDownloaded,_tmpContentLength,_tmpUpdatedAt,_tmpNid,_tmpVodId)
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
   * Returns one row that matches both arguments, or null when none does.
   */
  public override suspend fun getByIdAndNid(id: String, nid: String): VodDownloadEntity? {
    val _sql: String = "SELECT * FROM tb_vod_downloads WHERE id = ? and vodId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex = 2
        // Arguments bind in placeholder order: id goes to the first ? and nid to the second, both
        // as text.
        _stmt.bindText(_argIndex, nid)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCover: Int = getColumnIndexOrThrow(_stmt, "cover")
        val _columnIndexOfM3u8: Int = getColumnIndexOrThrow(_stmt, "m3u8")
        val _columnIndexOfCustomCacheKey: Int = getColumnIndexOrThrow(_stmt, "customCacheKey")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfBytesDownloaded: Int = getColumnIndexOrThrow(_stmt, "bytesDownloaded")
        val _columnIndexOfContentLength: Int = getColumnIndexOrThrow(_stmt, "contentLength")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfNid: Int = getColumnIndexOrThrow(_stmt, "nid")
        val _columnIndexOfVodId: Int = getColumnIndexOrThrow(_stmt, "vodId")
        val _result: VodDownloadEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpCover: String?
          if (_stmt.isNull(_columnIndexOfCover)) {
            _tmpCover = null
          } else {
            _tmpCover = _stmt.getText(_columnIndexOfCover)
          }
          val _tmpM3u8: String
          _tmpM3u8 = _stmt.getText(_columnIndexOfM3u8)
          val _tmpCustomCacheKey: String?
          if (_stmt.isNull(_columnIndexOfCustomCacheKey)) {
            _tmpCustomCacheKey = null
          } else {
            _tmpCustomCacheKey = _stmt.getText(_columnIndexOfCustomCacheKey)
          }
          val _tmpState: Int
          _tmpState = _stmt.getLong(_columnIndexOfState).toInt()
          val _tmpProgress: Float
          _tmpProgress = _stmt.getDouble(_columnIndexOfProgress).toFloat()
          val _tmpBytesDownloaded: Long
          _tmpBytesDownloaded = _stmt.getLong(_columnIndexOfBytesDownloaded)
          val _tmpContentLength: Long
          _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpNid: Int?
          if (_stmt.isNull(_columnIndexOfNid)) {
            _tmpNid = null
          } else {
            _tmpNid = _stmt.getLong(_columnIndexOfNid).toInt()
          }
          val _tmpVodId: Int?
          if (_stmt.isNull(_columnIndexOfVodId)) {
            _tmpVodId = null
          } else {
            _tmpVodId = _stmt.getLong(_columnIndexOfVodId).toInt()
          }
          _result = VodDownloadEntity(_tmpId,_tmpTitle,_tmpCover,_tmpM3u8,_tmpCustomCacheKey,_tmpState,_tmpProgress,_tmpBytesDownloaded,_tmpContentLength,_tmpUpdatedAt,_tmpNid,_tmpVodId)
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
   * Emits every row with the given vodId, in no stated order, and emits again when the table
   * changes. Rows whose vodId is NULL never match, because NULL = ? is not true in SQL.
   */
  public override fun getByVodId(id: Int): Flow<List<VodDownloadEntity>> {
    val _sql: String = "SELECT * FROM tb_vod_downloads WHERE vodId = ?"
    return createFlow(__db, false, arrayOf("tb_vod_downloads")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The Int argument is widened to Long so it binds as an integer.
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCover: Int = getColumnIndexOrThrow(_stmt, "cover")
        val _columnIndexOfM3u8: Int = getColumnIndexOrThrow(_stmt, "m3u8")
        val _columnIndexOfCustomCacheKey: Int = getColumnIndexOrThrow(_stmt, "customCacheKey")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfProgress: Int = getColumnIndexOrThrow(_stmt, "progress")
        val _columnIndexOfBytesDownloaded: Int = getColumnIndexOrThrow(_stmt, "bytesDownloaded")
        val _columnIndexOfContentLength: Int = getColumnIndexOrThrow(_stmt, "contentLength")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfNid: Int = getColumnIndexOrThrow(_stmt, "nid")
        val _columnIndexOfVodId: Int = getColumnIndexOrThrow(_stmt, "vodId")
        val _result: MutableList<VodDownloadEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: VodDownloadEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpCover: String?
          if (_stmt.isNull(_columnIndexOfCover)) {
            _tmpCover = null
          } else {
            _tmpCover = _stmt.getText(_columnIndexOfCover)
          }
          val _tmpM3u8: String
          _tmpM3u8 = _stmt.getText(_columnIndexOfM3u8)
          val _tmpCustomCacheKey: String?
          if (_stmt.isNull(_columnIndexOfCustomCacheKey)) {
            _tmpCustomCacheKey = null
          } else {
            _tmpCustomCacheKey = _stmt.getText(_columnIndexOfCustomCacheKey)
          }
          val _tmpState: Int
          _tmpState = _stmt.getLong(_columnIndexOfState).toInt()
          val _tmpProgress: Float
          _tmpProgress = _stmt.getDouble(_columnIndexOfProgress).toFloat()
          val _tmpBytesDownloaded: Long
          _tmpBytesDownloaded = _stmt.getLong(_columnIndexOfBytesDownloaded)
          val _tmpContentLength: Long
          _tmpContentLength = _stmt.getLong(_columnIndexOfContentLength)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpNid: Int?
          if (_stmt.isNull(_columnIndexOfNid)) {
            _tmpNid = null
          } else {
            _tmpNid = _stmt.getLong(_columnIndexOfNid).toInt()
          }
          val _tmpVodId: Int?
          if (_stmt.isNull(_columnIndexOfVodId)) {
            _tmpVodId = null
          } else {
            _tmpVodId = _stmt.getLong(_columnIndexOfVodId).toInt()
          }
          _item = VodDownloadEntity(_tmpId,_tmpTitle,_tmpCover,_tmpM3u8,_tmpCustomCacheKey,_tmpState,_tmpProgress,_tmpBytesDownloaded,_tmpContentLength,_tmpUpdatedAt,_tmpNid,_tmpVodId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row with this id inside a write transaction. An id that matches nothing deletes
   * nothing and does not throw.
   */
  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM tb_vod_downloads WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // A DELETE returns no rows, so a single step runs it to completion and its return value is
      // ignored.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every row whose id is in the set with one statement, so all the removals commit
   * together in one transaction.
   */
  public override suspend fun deleteMany(ids: Set<String>): Unit = performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM tb_vod_downloads WHERE id in (")
    val _inputSize: Int = ids.size
    // Adds one comma-separated ? per element, so a set of three gives "id in (?,?,?)". The
    // placeholder count must equal the number of values bound below.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Binds the values in the set's iteration order, starting at 1, and _argIndex ends at size +
      // 1. Because the input is a Set, no id is bound twice.
      for (_item: String in ids) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list because no type converters are used: every column maps directly to a
     * String, Int, Long or Float.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
