package com.symetor

import android.app.Application
import android.app.Service
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.mediarouter.media.MediaRouter
import androidx.media3.exoplayer.offline.DownloadService
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import androidx.datastore.preferences.core.edit
import android.os.SystemClock
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.DynamicBaseUrlManager
import com.symetor.extension.StableTimer
import com.symetor.extension.danmakuTimer
import kotlinx.coroutines.flow.MutableStateFlow
import com.symetor.persist.dataStore
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.api.LocalApiServer
import java.util.concurrent.TimeUnit

/**
 * The host side of the tests: one local API stand-in per JVM, the app pointed at it before it starts
 * (call [start] from a @BeforeClass), and the device state a phone has (an internet connection).
 */
object TestHost {
    val api: LocalApiServer by lazy {
        LocalApiServer().start().also { System.setProperty(DynamicBaseUrlManager.BASE_URL_PROPERTY, it.baseUrl) }
    }

    fun start() = api.also { DynamicBaseUrlManager.updateBaseUrl(it.baseUrl) }

    private val servedAds by lazy { api.adConfig }

    /** [start] from a @BeforeClass, with the stand-in serving reward ads off (the reward gate is job 13's); [restoreAds] after. */
    fun startWithoutRewardGate() { start().adConfig = servedAds.copy(r = 0) }

    fun restoreAds() { api.adConfig = servedAds }

    /**
     * Rule (order 0, before the activity rule): Robolectric's default network lacks NET_CAPABILITY_INTERNET; and a fresh
     * install: the app's DataStore (a process-wide delegate, Prefs.kt) would otherwise carry one test's settings (login,
     * switches) to the next. [freshInstall] false: the app's files are those of an earlier run (see RestartTest).
     */
    fun device(freshInstall: Boolean = true) = object : ExternalResource() {
        override fun before() {
            // A new process starts with Nav.kt's debounce time at 0; Robolectric restarts SystemClock for each test.
            Class.forName("com.symetor.extension.NavKt").getDeclaredField("lastNavigationTime")
                .apply { isAccessible = true }.setLong(null, 0L)
            // A new process starts with no ad strategy (the last test's served one would stand until the new one comes) and
            // a new danmaku clock (Danmaku.kt's danmakuTimer counts on from the last test's SystemClock, which Robolectric restarts).
            App.cfg = null
            @Suppress("UNCHECKED_CAST")
            (AdStrategyManager::class.java.getDeclaredField("_strategy").apply { isAccessible = true }.get(null) as MutableStateFlow<Any?>).value = null
            StableTimer::class.java.getDeclaredField("last").apply { isAccessible = true }.setLong(danmakuTimer, SystemClock.elapsedRealtime())
            danmakuTimer.currMillisecond = 0
            online(true)
            if (freshInstall) runBlocking { RuntimeEnvironment.getApplication().dataStore.edit { it.clear() } }
        }

        // A new process starts without the last test's media router (it holds the platform router Robolectric resets),
        // and without its services or media3 DownloadService's helper (it holds the last app's download manager).
        override fun after() {
            MediaRouter.resetGlobalRouter()
            services?.third?.values?.forEach { it.destroy() }
            services = null
            DownloadService.clearDownloadManagerHelpers()
        }
    }

    /** Before the app is created (@LazyApplication): what a new process has, its DataStore opened anew on this app's files. */
    fun newProcess() {
        Class.forName("com.symetor.persist.PrefsKt").getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
            .let { d -> d.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(d, null) }
        App.popupHasRead = false
    }

    fun online(on: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // As the system does, tell the registered callbacks (NetworkMonitor's) that the network came or went.
        shadowOf(cm).networkCallbacks.forEach { if (on) it.onAvailable(cm.activeNetwork!!) else it.onLost(cm.activeNetwork!!) }
    }

    /** Lets [seconds] pass on both clocks: Compose's frame clock and the main Looper's (delays, the ad stand-in). */
    fun pass(rule: AndroidComposeTestRule<*, *>, seconds: Int = 1) = repeat(seconds) { step(rule, 1000) }

    /** Lets [ms] pass on both clocks in one step; with [network], and 200 ms of real time for answers on OkHttp's threads. */
    fun step(rule: AndroidComposeTestRule<*, *>, ms: Long, network: Boolean = true) {
        rule.mainClock.advanceTimeBy(ms)
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
        if (network) Thread.sleep(200)
        rule.waitForIdle()
    }

    /** Presses the system back, then lets [seconds] pass. */
    fun back(rule: AndroidComposeTestRule<*, *>, seconds: Int = 1) {
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        pass(rule, seconds)
    }

    /** Passes time until [text] shows, at most [seconds]. */
    fun waitFor(rule: AndroidComposeTestRule<*, *>, text: String, seconds: Int = 20) {
        for (i in 0 until seconds) {
            if (rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()) return
            pass(rule)
        }
        throw AssertionError("'$text' did not show within $seconds s")
    }

    /** Passes time until [text] no longer shows, at most [seconds]. */
    fun waitGone(rule: AndroidComposeTestRule<*, *>, text: String, seconds: Int = 20) {
        for (i in 0 until seconds) {
            if (rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()) return
            pass(rule)
        }
        throw AssertionError("'$text' still shows after $seconds s")
    }

    /** From the start: accept the agreement (each test is a fresh install, see [device]) and wait for Home. */
    fun toHome(rule: AndroidComposeTestRule<*, *>) {
        for (i in 0 until 20) {
            // The dialog may still be settling when first seen: a click that finds no node is tried again next pass.
            if (rule.onAllNodesWithText("同意并继续").fetchSemanticsNodes().isNotEmpty()) runCatching { rule.onNodeWithText("同意并继续").performClick() }
            else if (rule.onAllNodesWithText("首页").fetchSemanticsNodes().isNotEmpty()) return
            pass(rule)
        }
        throw AssertionError("Home did not show within 20 s")
    }

    /** Clicks the bottom navigation tab [label] (the tabs are the selectable nodes; chips with the same text are not). */
    fun tab(rule: AndroidComposeTestRule<*, *>, label: String) {
        rule.onNode(hasText(label) and isSelectable()).performClick()
        pass(rule)
    }

    private var services: Triple<Application, IntArray, MutableMap<String, ServiceController<out Service>>>? = null

    /**
     * As the system does, runs the start requests the app sent to service [cls] (Robolectric only records them), each once,
     * on one instance per app.
     */
    fun startServices(cls: Class<out Service>) {
        val app = RuntimeEnvironment.getApplication()
        val (_, done, running) = services?.takeIf { it.first === app } ?: Triple(app, IntArray(1), mutableMapOf<String, ServiceController<out Service>>()).also { services = it }
        val requests = shadowOf(app).allStartedServices
        for (intent in requests.drop(done[0]).filter { it.component?.className == cls.name }) {
            running.getOrPut(cls.name) { Robolectric.buildService(cls, intent).create() }.withIntent(intent).startCommand(0, 1)
        }
        done[0] = requests.size
    }

    /** The shown Android view (an AndroidView's TextView, an ad panel) whose text holds [text], or null. */
    fun view(rule: AndroidComposeTestRule<*, *>, text: String): View? = findView(rule.activity.window.decorView, text)

    private fun findView(v: View, text: String): View? = when {
        v is TextView && v.isShown && v.text.contains(text) -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findView(v.getChildAt(it), text) }
        else -> null
    }
}
