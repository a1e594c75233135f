package com.symetor.cast

import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.mediarouter.media.MediaRouter
import com.symetor.MainActivity
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import com.symetor.player.NbAndroidUpnpService
import com.symetor.vod.player
import com.symetor.vod.until
import java.time.LocalTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.jupnp.android.AndroidUpnpService
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.cast.RemotePlaybackRoute
import stubs.cast.UpnpRenderer

/**
 * Job 18: the player's cast button → Route.Cast (CastPage) lists the renderers CastManagerSwitcher's backend finds →
 * the chosen one is sent the episode, to start where the player was → 退出投屏 stops it. Default backend MediaRouter
 * (MediaRouteCastManager); tapping 当前投屏方式 switches to DLNA/UPnP (UpnpCastManager over NbAndroidUpnpService).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class CastTest {
    companion object {
        @JvmStatic @BeforeClass fun host() = TestHost.startWithoutRewardGate()
        @JvmStatic @AfterClass fun restore() = TestHost.restoreAds()
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var tv: RemotePlaybackRoute

    @Before fun tvOn() = compose.runOnUiThread {
        tv = RemotePlaybackRoute(compose.activity)
        MediaRouter.getInstance(compose.activity).addProvider(tv)
    }

    private var upnp: NbAndroidUpnpService? = null

    @After fun tvOff() {
        compose.runOnUiThread { MediaRouter.resetGlobalRouter() }
        upnp?.onDestroy()
    }

    /** The position (ms) the player was paused at before the cast page opened. */
    private var pausedAt = 0L

    /** The TV starts where the player was: paused there, it plays on once back on its page until the cast is sent (url refresh). */
    private fun assertStartsWherePaused(startMs: Long) =
        assertTrue("started at $startMs ms, paused at $pausedAt", startMs in pausedAt / 1000 * 1000..pausedAt + 5000)

    private fun openCastPageFromPlayer() {
        TestHost.toHome(compose)
        TestHost.waitFor(compose, "首尔晴天")
        compose.onAllNodesWithText("首尔晴天")[0].performClick()
        TestHost.waitFor(compose, "线路：线路二")
        compose.until("played 2 s of its 18") { (compose.player()?.currentPosition ?: 0) >= 2000 } // then paused: the cast is to start the TV there
        compose.onNodeWithContentDescription("暂停").performClick()
        TestHost.pass(compose)
        pausedAt = compose.player()!!.currentPosition
        compose.onNodeWithContentDescription("Cast").performClick()
        TestHost.waitFor(compose, "当前投屏方式：系统投屏")
    }

    private fun chooseTv() {
        openCastPageFromPlayer()
        TestHost.waitFor(compose, tv.name)
        TestHost.pass(compose) // back presses within 450 ms of a navigation are dropped (Nav.kt)
        compose.onNodeWithText(tv.name).performClick()
    }

    @Test
    fun episodeIsSentToTheChosenTvAndStopped() {
        chooseTv()
        compose.until("the TV plays episode 1") { tv.playing?.endsWith("/media/2003/hn/1/index.m3u8") == true }
        assertStartsWherePaused(tv.startMs)
        TestHost.waitFor(compose, "退出投屏")
        compose.onNodeWithText("退出投屏").performClick()
        compose.until("the TV stopped") { tv.playing == null }
    }

    @Test
    fun aTvThatRefusesThePlayIsToldAndNotAskedAgain() {
        tv.failWith = "无法打开媒体"
        chooseTv()
        compose.until("the failure is shown") { ShadowToast.getTextOfLatestToast() == "投屏失败，请重试" }
        TestHost.pass(compose, 3)
        assertEquals(1, tv.asked.size)
        assertTrue(compose.onAllNodesWithText("退出投屏").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun dlnaRendererIsFoundAndPlaysTheEpisodeThroughTheProxyThenStops() {
        // As the system does for bindService: the app's UPnP service, created, hands UpnpCastManager its binder.
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(NbAndroidUpnpService::class.java).create().get().also { upnp = it }
        val binder = service.onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, NbAndroidUpnpService::class.java), binder)
        val upnpService = binder as AndroidUpnpService
        val renderer = UpnpRenderer()
        openCastPageFromPlayer()
        compose.onNodeWithText("当前投屏方式：系统投屏").performClick()
        TestHost.waitFor(compose, "当前投屏方式：DLNA/UPnP")
        compose.until("the UPnP stack is up") { upnpService.registry != null }
        upnpService.registry.addDevice(renderer.device)
        TestHost.waitFor(compose, renderer.name)
        TestHost.pass(compose)
        compose.onNodeWithText(renderer.name).performClick()
        compose.until("the renderer plays") { renderer.state == "PLAYING" }
        assertStartsWherePaused(LocalTime.parse(renderer.position).toSecondOfDay() * 1000L) // Seek before Play
        // The renderer was handed the proxy's address, and loaded the episode's playlist and a segment through it.
        val session = renderer.uri!!.removeSuffix("/index.m3u8")
        assertTrue(!session.startsWith(TestHost.api.baseUrl) && renderer.fetched.last().startsWith("$session/r/"))
        TestHost.waitFor(compose, "退出投屏")
        compose.onNodeWithText("退出投屏").performClick()
        compose.until("the renderer stopped") { renderer.state == "STOPPED" }
    }
}
