package com.symetor.cast

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.mediarouter.media.MediaRouter
import com.symetor.MainActivity
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.cast.RemotePlaybackRoute

/**
 * Job 18: the player's cast button → Route.Cast (CastPage) lists the renderers CastManagerSwitcher's backend finds →
 * the chosen one is sent the episode → 退出投屏 stops it. Default backend MediaRouter (MediaRouteCastManager).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class CastTest {
    companion object {
        private val served = TestHost.api.adConfig

        @JvmStatic @BeforeClass fun host() {
            TestHost.start().adConfig = served.copy(r = 0) // the reward gate is job 13's
        }

        @JvmStatic @AfterClass fun restore() {
            TestHost.api.adConfig = served
        }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var tv: RemotePlaybackRoute

    @Before fun tvOn() = compose.runOnUiThread {
        tv = RemotePlaybackRoute(compose.activity)
        MediaRouter.getInstance(compose.activity).addProvider(tv)
    }

    @After fun tvOff() = compose.runOnUiThread { MediaRouter.resetGlobalRouter() }

    private fun until(what: String, cond: () -> Boolean) {
        for (i in 0 until 20) if (cond()) return else TestHost.pass(compose)
        throw AssertionError("$what: not within 20 s")
    }

    private fun openCastPageFromPlayer() {
        TestHost.toHome(compose)
        TestHost.waitFor(compose, "长街灯火")
        compose.onAllNodesWithText("长街灯火")[0].performClick()
        TestHost.waitFor(compose, "线路：线路一")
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
        until("the TV plays episode 1") { tv.playing?.endsWith("/media/2001/lz/1/index.m3u8") == true }
        TestHost.waitFor(compose, "退出投屏")
        compose.onNodeWithText("退出投屏").performClick()
        until("the TV stopped") { tv.playing == null }
    }

    @Test
    fun aTvThatRefusesThePlayIsToldAndNotAskedAgain() {
        tv.failWith = "无法打开媒体"
        chooseTv()
        until("the failure is shown") { ShadowToast.getTextOfLatestToast() == "投屏失败，请重试" }
        TestHost.pass(compose, 3)
        assertEquals(1, tv.asked.size)
        assertTrue(compose.onAllNodesWithText("退出投屏").fetchSemanticsNodes().isEmpty())
    }
}
