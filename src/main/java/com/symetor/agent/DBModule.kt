/*
 * Builds one Room database and provides its DAOs. View history and favorites each get a Room DAO
 * and an MMKV DAO under separate qualifiers. The unqualified binding of each type wraps both DAOs
 * with UserStore in a singleton. Code that injects VodViewHistoryDao or VodFavorDao with no
 * qualifier therefore gets the switching wrapper, not either store directly.
 */
package com.symetor.agent

import android.content.Context
import androidx.room.Room
import com.symetor.persist.AppDb
import com.symetor.persist.SwitchableVodFavorDao
import com.symetor.persist.SwitchableVodViewHistoryDao
import com.symetor.persist.UserStore
import com.symetor.persist.VodDownloadDao
import com.symetor.persist.VodFavorDao
import com.symetor.persist.VodFavorMmkvDao
import com.symetor.persist.VodViewHistoryDao
import com.symetor.persist.VodViewHistoryMmkvDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton

/**
 * Hilt Module — 提供应用级的 Room 数据库 [AppDb]，
 * 以及 [VodViewHistoryDao] / [VodFavorDao] 的 Room 与 MMKV 实现，
 * 并由 [SwitchableVodViewHistoryDao] / [SwitchableVodFavorDao] 组合成 singleton 实例。
 */
@Module
@InstallIn(SingletonComponent::class)
class DBModule {

    /**
     * With destructive migration, a schema change that has no migration drops and recreates the
     * tables, losing stored downloads, history and favorites.
     */
    @Provides
    @Singleton
    fun provideAppDatabase(
        @ApplicationContext context: Context
    ): AppDb = Room.databaseBuilder(context, AppDb::class.java, "yiys_app.db")
        .fallbackToDestructiveMigration()
        .build()

    /**
     * This binding is unscoped, so each injection calls db.vodDownloadDao() again on the single
     * database instance.
     */
    @Provides
    fun provideVodDownloadDao(db: AppDb): VodDownloadDao = db.vodDownloadDao()

    /**
     * The qualifier keeps this Room DAO apart from the unqualified switching binding of the same
     * type.
     */
    @Provides
    @Named("room")
    fun provideRoomVodViewHistoryDao(db: AppDb): VodViewHistoryDao = db.vodViewHistoryDao()

    /**
     * The MMKV implementation is constructor-injected and exposed under the interface type.
     */
    @Provides
    @Singleton
    @Named("mmkv")
    fun provideMmkvVodViewHistoryDao(impl: VodViewHistoryMmkvDao): VodViewHistoryDao = impl

    @Provides
    @Singleton
    fun provideVodViewHistoryDao(
        @Named("room") roomDao: VodViewHistoryDao,
        @Named("mmkv") mmkvDao: VodViewHistoryDao,
        userStore: UserStore
    ): VodViewHistoryDao = SwitchableVodViewHistoryDao(roomDao = roomDao, mmkvDao = mmkvDao, userStore = userStore)

    @Provides
    @RoomFavorDao
    fun provideRoomVodFavorDao(db: AppDb): VodFavorDao = db.vodFavorDao()

    @Provides
    @Singleton
    @MmkvFavorDao
    fun provideMmkvVodFavorDao(impl: VodFavorMmkvDao): VodFavorDao = impl

    @Provides
    @Singleton
    fun provideVodFavorDao(
        @RoomFavorDao roomDao: VodFavorDao,
        @MmkvFavorDao mmkvDao: VodFavorDao,
        userStore: UserStore
    ): VodFavorDao = SwitchableVodFavorDao(roomDao = roomDao, mmkvDao = mmkvDao, userStore = userStore)
}
