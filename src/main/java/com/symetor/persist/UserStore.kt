/*
 * Persists login data, player and global settings as string or boolean entries in one Preferences
 * DataStore, with JSON for structured values. Every reader maps ds.data, so each flow re-emits
 * whenever any entry changes, and every writer is a suspend ds.edit on a single key. Readers
 * supply fallbacks for absent keys: null, an empty string, false or a default-constructed state.
 */
package com.symetor.persist

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.symetor.data.vmodel.LoginResult
import com.symetor.player.CastBackend
import com.symetor.ui.vm.SinglePlayerManagerViewModel
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Singleton
class UserStore @Inject constructor(
    private val ds: DataStore<Preferences>,
    private val appScope: CoroutineScope
) {
    /**
     * The stored name strings, not the constant names, identify persisted data (KEY_PLAYER_MODE is
     * stored as "player_core"), so changing a string leaves earlier values unread.
     */
    private object Keys {
        val KEY_LOGIN_USER = stringPreferencesKey("login_user")
        val KEY_LOGIN_TOKEN = stringPreferencesKey("login_token")
        val KEY_PLAYER_MODE = stringPreferencesKey("player_core")
        val KEY_SKIP_STATE = stringPreferencesKey("skip_state")
        val KEY_DANMAKU_SETTING = stringPreferencesKey("danmaku_setting")
        val KEY_REWARD_AD_LAST_PLAYED_DATE = stringPreferencesKey("reward_ad_played_today")
        val KEY_CAST_BACKEND = stringPreferencesKey("cast_backend")
        val KEY_USER_AGREEMENT_ACCEPTED = booleanPreferencesKey("user_agreement_accepted")
        val KEY_LOCAL_STORE_BACKEND = stringPreferencesKey("local_store_backend")
    }

    /**
     * ignoreUnknownKeys lets JSON containing extra fields still decode, and encodeDefaults writes
     * default-valued properties as well.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    // 登录Token，使用StateFlow保存，方便获取值
    val tokenState: StateFlow<String?> = ds.data
        .map { prefs -> prefs[Keys.KEY_LOGIN_TOKEN] }
        .stateIn(appScope, SharingStarted.Eagerly, null)

    /**
     * Holds LocalStoreBackend.MMKV; nothing in this class assigns another value.
     */
    val localStoreBackendState: StateFlow<LocalStoreBackend> =
        MutableStateFlow(LocalStoreBackend.MMKV)

    // -----------------TOKEN----------------

    // 登录Token Flow
    fun loginTokenFlow(): Flow<String> = ds.data.map { prefs ->
        prefs[Keys.KEY_LOGIN_TOKEN] ?: ""
    }

    // 保存Token
    suspend fun saveLoginToken(token: String) {
        // edit is an atomic read-modify-write that suspends until the change is persisted, after
        // which ds.data and tokenState emit the new token.
        ds.edit { prefs ->
            prefs[Keys.KEY_LOGIN_TOKEN] = token
        }
    }

    // 清除Token
    suspend fun clearLoginToken() {
        // After removal, tokenState becomes null and loginTokenFlow emits "".
        ds.edit { prefs ->
            prefs.remove(Keys.KEY_LOGIN_TOKEN)
        }
    }

    // -----------------用户信息----------------

    // 获取用户信息Flow
    fun userFlow(): Flow<LoginResult?> = ds.data.map { prefs ->
        val raw = prefs[Keys.KEY_LOGIN_USER]
        // A missing entry yields null; a stored string that does not decode as LoginResult makes
        // decodeFromString throw inside the flow.
        raw?.let { json.decodeFromString<LoginResult>(it) }
    }

    // 保存用户信息
    suspend fun saveUser(result: LoginResult) {
        ds.edit { prefs ->
            prefs[Keys.KEY_LOGIN_USER] = json.encodeToString(result)
        }
    }

    // -----------------播放器内核及设置----------------

    fun videoPlayerCoreFlow(): Flow<Boolean> = ds.data.map { prefs ->
        prefs[Keys.KEY_PLAYER_MODE] == "fast"
    }

    /**
     * Passes the raw, possibly null string to CastBackend.fromStorage, pairing with
     * setCastBackend, which writes storageValue.
     */
    fun castBackendFlow(): Flow<CastBackend> = ds.data.map { prefs ->
        CastBackend.fromStorage(prefs[Keys.KEY_CAST_BACKEND])
    }

    // 保存是否使用快速模式内核
    suspend fun setUseFastModeCore(isFast: Boolean) {
        // videoPlayerCoreFlow is true only for "fast"; "standard" and an absent entry both read as
        // false.
        ds.edit { prefs ->
            prefs[Keys.KEY_PLAYER_MODE] = if (isFast) "fast" else "standard"
        }
    }

    suspend fun setCastBackend(backend: CastBackend) {
        ds.edit { prefs ->
            prefs[Keys.KEY_CAST_BACKEND] = backend.storageValue
        }
    }

    // ----------------全局设置--------------------

    // 保存跳过设置
    suspend fun setSkipState(result: SinglePlayerManagerViewModel.SkipState) {
        // Stored as JSON and read back by skipStateFlow, which substitutes SkipState() when the
        // entry is absent.
        ds.edit { prefs ->
            prefs[Keys.KEY_SKIP_STATE] = json.encodeToString(result)
        }
    }

    // 获取跳过设置
    fun skipStateFlow(): Flow<SinglePlayerManagerViewModel.SkipState> =
        ds.data.map { prefs -> prefs[Keys.KEY_SKIP_STATE]?.let { json.decodeFromString<SinglePlayerManagerViewModel.SkipState>(it) } ?: SinglePlayerManagerViewModel.SkipState() }

    // 保存弹幕设置
    suspend fun setDanmakuSetting(setting: SinglePlayerManagerViewModel.DanmakuSettingState) {
        // Read back by danmakuSettingFlow, which substitutes DanmakuSettingState() when the entry
        // is absent.
        ds.edit { prefs ->
            prefs[Keys.KEY_DANMAKU_SETTING] = json.encodeToString(setting)
        }
    }

    // 获取弹幕设置
    fun danmakuSettingFlow(): Flow<SinglePlayerManagerViewModel.DanmakuSettingState> =
        ds.data.map { pref -> pref[Keys.KEY_DANMAKU_SETTING]?.let { json.decodeFromString<SinglePlayerManagerViewModel.DanmakuSettingState>(it) } ?: SinglePlayerManagerViewModel.DanmakuSettingState()  }

    // 获取激励广告是否已播放
    fun isRewardAdPlayedOn(date: String): Flow<Boolean> {
        // Only one date is kept: after setRewardAdPlayedOn("d1"), this emits true for "d1" and
        // false for any other date, including when no date is stored.
        return ds.data.map { prefs ->
            prefs[Keys.KEY_REWARD_AD_LAST_PLAYED_DATE] == date
        }
    }

    suspend fun setRewardAdPlayedOn(date: String) {
        // Overwrites the previous date, so only the most recent call counts.
        ds.edit { prefs ->
            prefs[Keys.KEY_REWARD_AD_LAST_PLAYED_DATE] = date
        }
    }

    // 获取激励广告上次播放日期
    fun rewardAdLastPlayedDateFlow(): Flow<String?> =
        ds.data.map { prefs -> prefs[Keys.KEY_REWARD_AD_LAST_PLAYED_DATE] }

    // 是否已同意用户协议
    fun userAgreementAcceptedFlow(): Flow<Boolean> =
        ds.data.map { prefs -> prefs[Keys.KEY_USER_AGREEMENT_ACCEPTED] ?: false }

    suspend fun setUserAgreementAccepted(accepted: Boolean) {
        // userAgreementAcceptedFlow reads an absent entry as false.
        ds.edit { prefs ->
            prefs[Keys.KEY_USER_AGREEMENT_ACCEPTED] = accepted
        }
    }

    suspend fun setLocalStoreBackend(backend: LocalStoreBackend) {
        // No-op: the backend is fixed to MMKV.
    }
}
