/*
 * Checks on-screen comments and their settings in the player, using Robolectric. The helpers find
 * the DanmakuView in the activity's view tree. They read its private shown map and config field by
 * reflection, and find sliders by their exact range. One test turns comments on at position 0 and
 * checks that each text appears only once playback reaches its time, then that all leave when
 * comments are turned off. The other changes size, area and opacity in fullscreen. It checks them
 * on the view, then checks them again after reopening the vod.
 */
package com.symetor.vod

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.symetor.App
import com.symetor.MainActivity
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.ui.widget.DanmakuView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 14: the player's danmaku (GunmakuScreen ← ParseIQiyiDanmaku of the stand-in's /dm/2001/1.json: 追剧来了 0.3 s,
 * 男主好帅 1.5 s, 下一集 2.4 s) on the DanmakuFlameMaster stand-in's view, and the danmaku settings (UserStore).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class DanmakuTest {
    companion object {
        @JvmStatic @BeforeClass fun host() = TestHost.startWithoutRewardGate()
        @JvmStatic @AfterClass fun restore() = TestHost.restoreAds()
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The flag is reset before each test so a value set in an earlier test of the same JVM does
     * not carry over.
     */
    @Before fun newProcess() { App.popupHasRead = false }

    /**
     * Depth-first search from the decor view; it returns the first DanmakuView found, or null if
     * there is none.
     */
    private fun danmakuView(): DanmakuView? {
        fun find(v: View): DanmakuView? = v as? DanmakuView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(compose.activity.window.decorView)
    }

    /** Texts the danmaku view has on screen now (the stand-in keeps them in `shown`). */
    private fun onScreen(): Set<String> {
        // Each key of the map is a BaseDanmaku whose text is collected. Reading the field fails
        // when no view is found, because get is called on null.
        val shown = DanmakuView::class.java.getDeclaredField("shown").apply { isAccessible = true }.get(danmakuView()) as Map<*, *>
        return shown.keys.map { (it as BaseDanmaku).text.toString() }.toSet()
    }

    private fun danmakuConfig() =
        DanmakuView::class.java.getDeclaredField("config").apply { isAccessible = true }.get(danmakuView()) as DanmakuContext

    /**
     * Sliders are told apart only by their range. When two share a range, as the two 0.2..1
     * sliders do, index picks them in tree order.
     */
    private fun slider(range: ClosedFloatingPointRange<Float>, index: Int = 0) =
        compose.onAllNodes(SemanticsMatcher("slider $range") { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.range == range })[index]

    @Test
    fun turnedOnCommentsShowAtTheirTimesAndTurnedOffLeave() {
        compose.openVodFromHome("长街灯火")
        compose.until("episode plays") { compose.player()?.isPlaying == true }
        // pause and drag back to the start, then turn the comments on: none is due at 0
        compose.onNodeWithContentDescription("暂停").performClick()
        // Setting progress 0 seeks to the start. No comment is due there, so the set read two
        // lines later must be empty.
        slider(0f..1f).performSemanticsAction(SemanticsActions.SetProgress) { it(0f) }
        // The label reads 关 while comments are off; tapping it turns them on.
        compose.onNodeWithText("弹幕 关").performClick()
        TestHost.pass(compose, 2)
        assertEquals(emptySet<String>(), onScreen())
        // play: each comment comes when episode 1's position reaches its time, not before
        compose.onNodeWithContentDescription("播放").performClick()
        // The values are in milliseconds: 0.3 s is 300, 1.5 s is 1500 and 2.4 s is 2400.
        val times = mapOf("追剧来了" to 300L, "男主好帅" to 1500L, "下一集" to 2400L)
        val seen = mutableSetOf<String>()
        // in quarter seconds: the comments follow the position as composed each frame, and episode 1 ends at 3 s
        compose.until("the three comments shown", stepMs = 250) {
            val at = compose.player()!!.currentPosition
            val shown = onScreen()
            // The time check applies only while episode 1's playlist plays; after it ends at 3 s
            // the position restarts. An unexpected text fails on the !!.
            if (compose.playingPath().endsWith("/1/index.m3u8")) shown.forEach { assertTrue("$it shown at $at ms", times[it]!! <= at) }
            seen += shown
            // The loop ends once every one of the three texts has been seen at least once.
            seen == times.keys
        }
        // The label now reads 开; tapping it turns comments off, and the set must be empty again.
        compose.onNodeWithText("弹幕 开").performClick()
        TestHost.pass(compose)
        assertEquals(emptySet<String>(), onScreen())
    }

    @Test
    fun settingsApplyToTheViewAndAreKept() {
        compose.openVodFromHome("长街灯火")
        compose.until("episode plays") { compose.player()?.isPlaying == true }
        compose.onNodeWithContentDescription("全屏").performClick()
        TestHost.waitFor(compose, "弹幕设置")
        compose.onNodeWithText("弹幕设置").performClick()
        TestHost.waitFor(compose, "Opacity")
        // 大 is the size choice whose scale is asserted below as 1.25.
        compose.onNodeWithText("大").performClick()
        TestHost.pass(compose)
        slider(0.2f..1f, 0).performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) } // area
        TestHost.pass(compose)
        slider(0.2f..1f, 1).performSemanticsAction(SemanticsActions.SetProgress) { it(0.4f) } // opacity
        TestHost.pass(compose)
        fun assertApplied() {
            // The expected values follow the settings just made: size 大 gives 1.25, opacity 0.4
            // gives alpha 0.4, and area 0.5 gives half the player's height.
            assertEquals(1.25f, danmakuConfig().scaleTextSize, 0.01f)
            assertEquals(0.4f, danmakuView()!!.alpha, 0.01f)

            assertEquals(0.5f, danmakuView()!!.height / compose.playerView()!!.height.toFloat(), 0.02f) // its share of the player
        }
        assertApplied()
        // kept: leave fullscreen and the page, open the vod again
        TestHost.back(compose)
        // The first back leaves fullscreen and the second leaves the vod page.
        TestHost.back(compose)
        TestHost.waitFor(compose, "长街灯火")
        // The first match is clicked because the title can appear more than once on the page.
        compose.onAllNodesWithText("长街灯火")[0].performClick()
        compose.until("episode plays again") { compose.player()?.isPlaying == true }
        assertApplied()
    }
}
