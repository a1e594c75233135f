package com.symetor.vod

import android.content.pm.ActivityInfo
import android.os.SystemClock
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.test.espresso.Espresso.pressBack
import com.symetor.App
import com.symetor.MainActivity
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import com.symetor.persist.dataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Job 12: Home → a vod → VodDetailViewModel (/vod/infoV2, /vod/playUrl, /rank/related) → VideoPlayer →
 * SinglePlayerManagerViewModel / VideoPlayerManager / ExoPlayerImpl playing the stand-in's HLS.
 * The stand-in serves reward ads off here (the reward gate is job 13, RewardGateTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class VodPlayTest {
    companion object {
        @JvmStatic @BeforeClass fun host() = TestHost.startWithoutRewardGate()
        @JvmStatic @AfterClass fun restore() = TestHost.restoreAds()
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Before fun newProcess() { App.popupHasRead = false }

    private fun openAndPlay(name: String, path: String, tab: String? = null) {
        compose.openVodFromHome(name, tab)
        compose.until("$name plays $path") { compose.playingPath().startsWith(path) && compose.player()?.isPlaying == true }
    }

    @Test
    fun vodFromHomeShowsDetailAndPlaysEpisodeAfterEpisode() {
        compose.openVodFromHome("长街灯火")
        TestHost.waitFor(compose, "线路：线路一")
        TestHost.waitFor(compose, "第3集")
        compose.until("episode 1 plays") { compose.playingPath() == "/media/2001/lz/1/index.m3u8" && compose.shows("暂停") }
        TestHost.waitFor(compose, "00:03") // its duration, from the player
        compose.until("next episode after the end") { compose.playingPath() == "/media/2001/lz/2/index.m3u8" }
        // related vods, below the episodes
        compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .performScrollToNode(hasText("首尔晴天"))
        compose.onNodeWithText("首尔晴天").performClick()
        compose.until("the related vod plays") { compose.playingPath().startsWith("/media/2003/") }
    }

    @Test
    fun pickingAnotherSourcePlaysItsEpisode() {
        openAndPlay("长街灯火", "/media/2001/lz/")
        compose.onNodeWithText("线路：线路一").performClick()
        TestHost.waitFor(compose, "线路二")
        compose.onNodeWithText("线路二").performClick()
        compose.until("line 2 plays") { compose.playingPath().startsWith("/media/2001/hn/") }
        TestHost.waitFor(compose, "线路：线路二")
    }

    @Test
    fun brokenSourceShowsTheErrorAndRetry() {
        openAndPlay("星河往事", "/media/1001/lz/1/", "电影")
        compose.onNodeWithText("线路：线路一").performClick()
        TestHost.waitFor(compose, "备用线路")
        compose.onNodeWithText("备用线路").performClick()
        TestHost.waitFor(compose, "加载失败，请更换播放源.")
        TestHost.waitFor(compose, "重试")
        TestHost.pass(compose, 4) // past the end of line 1's 3 s, had it played on
        assertFalse(compose.player()!!.isPlaying)
        assertTrue(compose.showsText("加载失败，请更换播放源."))
        compose.onNodeWithText("线路：备用线路").performClick()
        TestHost.waitFor(compose, "线路一")
        compose.onNodeWithText("线路一").performClick()
        compose.until("line 1 plays again") { compose.player()?.isPlaying == true && !compose.showsText("重试") }
    }

    @Test
    fun fullscreenOffersSpeedAndResizeAndBackLeavesIt() {
        openAndPlay("长街灯火", "/media/2001/lz/")
        compose.player()!!.repeatMode = Player.REPEAT_MODE_ONE // keep one episode on while the controls are used
        compose.onNodeWithContentDescription("全屏").performClick()
        TestHost.waitFor(compose, "倍速")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, compose.activity.requestedOrientation)
        compose.onNodeWithText("倍速").performClick()
        compose.onNodeWithText("2倍速").performClick()
        compose.until("speed 2") { compose.player()?.playbackParameters?.speed == 2f }
        compose.onNodeWithText("倍速").performClick() // closes the speed list
        compose.onNodeWithContentDescription("Resize").performClick()
        compose.until("zoomed") { compose.playerView()?.resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM }
        pressBack()
        compose.until("fullscreen left") { !compose.showsText("倍速") && compose.shows("全屏") }
        TestHost.waitFor(compose, "线路：线路一") // still on the vod page
    }

    @Test
    fun skipIntroAndOutroSetInFullscreen() {
        openAndPlay("首尔晴天", "/media/2003/hn/1/") // 18 s episodes
        compose.onNodeWithContentDescription("全屏").performClick()
        TestHost.waitFor(compose, "跳过片头片尾")
        compose.onNodeWithText("跳过片头片尾").performClick()
        compose.onNode(isToggleable() and hasAnySibling(hasText("Skip intro / outro"))).performClick()
        val seconds = compose.onAllNodes(SemanticsMatcher("0..300 s slider") {
            it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.range?.endInclusive == 300f
        })
        seconds[0].performSemanticsAction(SemanticsActions.SetProgress) { it(6f) } // intro
        seconds[1].performSemanticsAction(SemanticsActions.SetProgress) { it(6f) } // outro
        // The store is written off the main thread. No play time may pass before it holds 6 / 6: a tick
        // reading the switch with intro 0 s would take episode 1's intro as handled.
        val store = RuntimeEnvironment.getApplication().dataStore
        for (i in 0 until 100) {
            if (runBlocking { store.data.first() }[stringPreferencesKey("skip_state")]?.contains("\"end\":6") == true) break
            Thread.sleep(100)
        }
        Thread.sleep(200)
        compose.waitForIdle() // hands the value to the view model
        untilJumped("episode 1 past its intro", SystemClock.uptimeMillis(), compose.player()!!.currentPosition)
        var left = 0L // episode 1's last position seen
        var leftAt = 0L
        compose.until("episode 2 after episode 1", 40) {
            val onEpisode2 = compose.playingPath() == "/media/2003/hn/2/index.m3u8"
            if (!onEpisode2) { left = compose.player()!!.currentPosition; leftAt = SystemClock.uptimeMillis() }
            onEpisode2
        }
        assertTrue("episode 1 left at its outro (12 s), not its end (18 s): $left ms", left < 15_000)
        untilJumped("episode 2 past its intro", leftAt, 0)
    }

    /** Passes time until the player is past the 6 s intro, and checks it jumped there: in one step, by more than that
     *  step's time + 1 s (playing moves no faster than time). [t], [p]: the time and position the steps start from. */
    private fun untilJumped(what: String, t: Long, p: Long) {
        var (t0, p0) = t to p
        compose.until(what, 40) {
            val (t1, p1) = SystemClock.uptimeMillis() to compose.player()!!.currentPosition
            if (p1 >= 6000) assertTrue("$what: moved $p0 → $p1 ms in ${t1 - t0} ms, not a jump", p1 - p0 > t1 - t0 + 1000)
            t0 = t1; p0 = p1
            p1 >= 6000
        }
    }
}
