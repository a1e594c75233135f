package com.symetor.agent

import javax.inject.Qualifier

/**
 * Hilt @Qualifier — 标记应用级 "app_prefs" DataStore。
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AppPrefsDataStore
