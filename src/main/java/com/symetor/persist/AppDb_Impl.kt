package com.symetor.persist

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDb_Impl : AppDb() {
  private val _vodDownloadDao: Lazy<VodDownloadDao> = lazy {
    VodDownloadDao_Impl(this)
  }

  private val _vodViewHistoryDao: Lazy<VodViewHistoryDao> = lazy {
    VodViewHistoryDao_Impl(this)
  }

  private val _vodFavorDao: Lazy<VodFavorDao> = lazy {
    VodFavorDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4,
        "3db4993d4074e20d5bd91bcbd203bbd8", "a0d266cc9f3cf409011af1d1c55f6760") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tb_vod_downloads` (`id` TEXT NOT NULL, `title` TEXT, `cover` TEXT, `m3u8` TEXT NOT NULL, `customCacheKey` TEXT, `state` INTEGER NOT NULL, `progress` REAL NOT NULL, `bytesDownloaded` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `nid` INTEGER, `vodId` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tb_vod_view_history` (`id` TEXT NOT NULL, `vodId` TEXT, `vodName` TEXT, `type` TEXT, `vodPicThumb` TEXT, `vodPic` TEXT, `vodActor` TEXT, `vodBlurb` TEXT, `vodRemarks` TEXT, `vodYear` TEXT, `vodAreaCln` TEXT, `nid` INTEGER, `nidLabel` TEXT, `sourceCode` TEXT, `positionMs` INTEGER, `durationMs` INTEGER, `updatedAt` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tb_vod_favors` (`id` TEXT NOT NULL, `vodId` TEXT, `vodName` TEXT, `type` TEXT, `vodPicThumb` TEXT, `vodPic` TEXT, `vodActor` TEXT, `vodBlurb` TEXT, `vodRemarks` TEXT, `vodYear` TEXT, `vodAreaCln` TEXT, `nid` INTEGER, `sourceCode` TEXT, `positionMs` INTEGER, `durationMs` INTEGER, `updatedAt` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3db4993d4074e20d5bd91bcbd203bbd8')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `tb_vod_downloads`")
        connection.execSQL("DROP TABLE IF EXISTS `tb_vod_view_history`")
        connection.execSQL("DROP TABLE IF EXISTS `tb_vod_favors`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsTbVodDownloads: MutableMap<String, TableInfo.Column> = mutableMapOf(
            "id" to TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
            "title" to TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "cover" to TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "m3u8" to TableInfo.Column("m3u8", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "customCacheKey" to TableInfo.Column("customCacheKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "state" to TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "progress" to TableInfo.Column("progress", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "bytesDownloaded" to TableInfo.Column("bytesDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "contentLength" to TableInfo.Column("contentLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "updatedAt" to TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "nid" to TableInfo.Column("nid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodId" to TableInfo.Column("vodId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
        )
        val _foreignKeysTbVodDownloads: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTbVodDownloads: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTbVodDownloads: TableInfo = TableInfo("tb_vod_downloads", _columnsTbVodDownloads,
            _foreignKeysTbVodDownloads, _indicesTbVodDownloads)
        val _existingTbVodDownloads: TableInfo = read(connection, "tb_vod_downloads")
        if (!_infoTbVodDownloads.equals(_existingTbVodDownloads)) {
          return ValidationResult(false, """
              |tb_vod_downloads(com.symetor.persist.VodDownloadEntity).
              | Expected:
              |""".trimMargin() + _infoTbVodDownloads + """
              |
              | Found:
              |""".trimMargin() + _existingTbVodDownloads)
        }
        val _columnsTbVodViewHistory: MutableMap<String, TableInfo.Column> = mutableMapOf(
            "id" to TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
            "vodId" to TableInfo.Column("vodId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodName" to TableInfo.Column("vodName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "type" to TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodPicThumb" to TableInfo.Column("vodPicThumb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodPic" to TableInfo.Column("vodPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodActor" to TableInfo.Column("vodActor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodBlurb" to TableInfo.Column("vodBlurb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodRemarks" to TableInfo.Column("vodRemarks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodYear" to TableInfo.Column("vodYear", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodAreaCln" to TableInfo.Column("vodAreaCln", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "nid" to TableInfo.Column("nid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "nidLabel" to TableInfo.Column("nidLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "sourceCode" to TableInfo.Column("sourceCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "positionMs" to TableInfo.Column("positionMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "durationMs" to TableInfo.Column("durationMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "updatedAt" to TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
        )
        val _foreignKeysTbVodViewHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTbVodViewHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTbVodViewHistory: TableInfo = TableInfo("tb_vod_view_history",
            _columnsTbVodViewHistory, _foreignKeysTbVodViewHistory, _indicesTbVodViewHistory)
        val _existingTbVodViewHistory: TableInfo = read(connection, "tb_vod_view_history")
        if (!_infoTbVodViewHistory.equals(_existingTbVodViewHistory)) {
          return ValidationResult(false, """
              |tb_vod_view_history(com.symetor.persist.VodViewHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoTbVodViewHistory + """
              |
              | Found:
              |""".trimMargin() + _existingTbVodViewHistory)
        }
        val _columnsTbVodFavors: MutableMap<String, TableInfo.Column> = mutableMapOf(
            "id" to TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY),
            "vodId" to TableInfo.Column("vodId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodName" to TableInfo.Column("vodName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "type" to TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodPicThumb" to TableInfo.Column("vodPicThumb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodPic" to TableInfo.Column("vodPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodActor" to TableInfo.Column("vodActor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodBlurb" to TableInfo.Column("vodBlurb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodRemarks" to TableInfo.Column("vodRemarks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodYear" to TableInfo.Column("vodYear", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "vodAreaCln" to TableInfo.Column("vodAreaCln", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "nid" to TableInfo.Column("nid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "sourceCode" to TableInfo.Column("sourceCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "positionMs" to TableInfo.Column("positionMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "durationMs" to TableInfo.Column("durationMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY),
            "updatedAt" to TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
        )
        val _foreignKeysTbVodFavors: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTbVodFavors: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTbVodFavors: TableInfo = TableInfo("tb_vod_favors", _columnsTbVodFavors,
            _foreignKeysTbVodFavors, _indicesTbVodFavors)
        val _existingTbVodFavors: TableInfo = read(connection, "tb_vod_favors")
        if (!_infoTbVodFavors.equals(_existingTbVodFavors)) {
          return ValidationResult(false, """
              |tb_vod_favors(com.symetor.persist.VodFavorEntity).
              | Expected:
              |""".trimMargin() + _infoTbVodFavors + """
              |
              | Found:
              |""".trimMargin() + _existingTbVodFavors)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_vod_downloads",
        "tb_vod_view_history", "tb_vod_favors")
  }

  public override fun clearAllTables() {
    super.performClear(false, "tb_vod_downloads", "tb_vod_view_history", "tb_vod_favors")
  }

  protected override
      fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(VodDownloadDao::class, VodDownloadDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(VodViewHistoryDao::class,
        VodViewHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(VodFavorDao::class, VodFavorDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun vodDownloadDao(): VodDownloadDao = _vodDownloadDao.value

  public override fun vodViewHistoryDao(): VodViewHistoryDao = _vodViewHistoryDao.value

  public override fun vodFavorDao(): VodFavorDao = _vodFavorDao.value
}
