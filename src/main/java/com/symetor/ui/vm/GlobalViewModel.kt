/*
 * Holds app-wide UI state and actions: it exposes the stored user and login token as flows,
 * fetches a token on creation, prefetches catalog data, and runs login and register requests.
 * Login and register switch to the IO dispatcher, add device and package details to the request,
 * then either publish a toast or throw with the server message. A successful login also persists
 * the token and user through the user store.
 */
package com.symetor.ui.vm

import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.symetor.App
import com.symetor.agent.ApiConfig
import com.symetor.agent.Event
import com.symetor.agent.EventBus
import com.symetor.agent.FocusEventBus
import com.symetor.agent.FocusHoods
import com.symetor.agent.NavigationEvent
import com.symetor.agent.NavigationEventBus
import com.symetor.config.Route
import com.symetor.data.vmodel.LoginRequest
import com.symetor.data.vmodel.LoginResult
import com.symetor.persist.UserStore
import com.symetor.persist.VodDownloadEntity
import com.symetor.repository.TokenRepository
import com.symetor.repository.TvRepository
import com.symetor.utils.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class GlobalViewModel @Inject constructor(
    val navigationBus: NavigationEventBus,
    private val focusEventBus: FocusEventBus,
    private val focusHoods: FocusHoods,
    private val userStore: UserStore,
    private val tokenRepo: TokenRepository,
    private val repo : TvRepository,
) : ViewModel() {

    val userFlow: Flow<LoginResult?> = userStore.userFlow()

    /**
     * Keeps collecting the store for 5 seconds after the last subscriber leaves, so a quick
     * resubscribe does not restart the upstream; reads null until the store emits.
     */
    val token = userStore
        .loginTokenFlow()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = null
        )

    /**
     * Lets the prefetch body start once per ViewModel; it is reset when no token is available so a
     * later call can retry.
     */
    private val hasPrefetched = AtomicBoolean(false)

    init {
        // 获取 token
        viewModelScope.launch {
            // The token itself is never logged, only whether one exists.
            val t = tokenRepo.ensureToken()
            LogUtil.println("✈️初始 token = ${if (t.isNullOrEmpty()) "none" else "***"}")
        }
    }

    /**
     * Runs in its own coroutine, so the caller of login does not wait for persistence; the token
     * is saved before the user.
     */
    private fun onLoginSuccess(
        result : LoginResult
    ) = viewModelScope.launch {
        userStore.saveLoginToken(result.loginToken)
        userStore.saveUser(result)
    }

    fun emitNavEvent(event: NavigationEvent) {
        viewModelScope.launch {
            // tryEmit returns immediately without suspending, and its Boolean result is not
            // checked.
            navigationBus.navEvents.tryEmit(event)
        }
    }

    // 播放已下载的剧集：打开该片的对应集数，播放页会优先使用离线副本
    fun openPlayer(item: VodDownloadEntity) {
        emitNavEvent(NavigationEvent.NavigateNew(Route.Vod.withMapArgs(mapOf("id" to item.vodId, "nid" to item.nid))))
    }

    // 预获取数据
    fun prefetch(force: Boolean = false) {
        viewModelScope.launch {
            // With force the flag is neither checked nor set. Otherwise compareAndSet lets only
            // the first caller through: the first call flips false to true and runs, and later
            // calls see true and return.
            if (!force && !hasPrefetched.compareAndSet(false, true)) {
                LogUtil.d("GlobalVM", "prefetch skipped (already started)")
                return@launch
            }
            val token = tokenRepo.ensureToken()
            if (token.isNullOrEmpty()) {
                LogUtil.println("⚠️ Prefetch skipped: token unavailable")
                hasPrefetched.set(false)
                return@launch
            }
            repo.getPTypeList()
            repo.refreshType0PageData()
            repo.getFilterList()
            // Falls back to -1 when the list is null or empty or the rankId is null, so only a
            // positive id loads a topic page.
            val firstRankId = repo.getTopicNavList()?.firstOrNull()?.rankId ?: -1
            if (firstRankId > 0) {
                repo.getTopicPageFlowByRankId(firstRankId)
            }
        }
    }

    // 登录
    suspend fun login(user: String, pwd: String) = withContext(Dispatchers.IO) {
        val req = buildLoginRequest(LoginRequest(user, pwd), App.app)
        val res = repo.login(req)
        // A null success counts as failure.
        if (res.success == true) {
            // When data is null, nothing is persisted, yet the success toast still appears.
            res.data?.let { user ->
                onLoginSuccess(user)
            }
            EventBus.publish(Event.Toast(res.msg ?: "登录成功"))
            LogUtil.println("🚀 login")
            LogUtil.println("success=${res.success}, msg=${res.msg}")
        } else {
            throw RuntimeException(res.msg ?: "登录失败")
        }
    }

    // 注册
    suspend fun register(user: String, pwd: String) = withContext(Dispatchers.IO) {
        val req = buildLoginRequest(LoginRequest(user, pwd), App.app)
        val res = repo.register(req)
        if (res.success == true) {
            EventBus.publish(Event.Toast(res.msg ?: "注册成功"))
            LogUtil.println("🚀 register")
            LogUtil.println(res)
        } else {
            throw RuntimeException(res.msg ?: "注册失败")
        }
    }

    /**
     * Copies the request, filling platform, device model, OS release, package name and the
     * installed versionName read from PackageManager.
     */
    private fun buildLoginRequest(req: LoginRequest, ctx: Context): LoginRequest {
        val pm = ctx.packageManager
        val pi = pm.getPackageInfo(ctx.packageName, 0)

        return req.copy(
            platform = "android",
            deviceModel = Build.MODEL,
            osVersion = Build.VERSION.RELEASE,
            pkgId = ctx.packageName,  // apk 名称，自定义
            appVersion = pi.versionName   // 版本号
        )
    }

}
