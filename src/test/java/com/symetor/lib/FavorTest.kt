/*
 * Walks one vod through the favourites list in Robolectric. It opens the vod from Home, taps the
 * star on its detail page, goes back, opens 收藏 under the 我的 tab, finds the vod's row by its
 * description text, and swipes that row left until the empty-list text appears. TestHost.start
 * runs once for the class, and the ordered rules apply the device rule outside the compose rule
 * that launches MainActivity.
 */
package com.symetor.lib

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.symetor.MainActivity
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 16: the detail page's star stores the vod (SwitchableVodFavorDao → MMKV); 我的 → 收藏 lists it; a left swipe deletes it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class FavorTest {
    /**
     * Runs once, before any rule or test of the class.
     */
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    /**
     * Order 0 makes this the outer rule, so it wraps the compose rule declared with order 1.
     */
    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun favouriteListedThenSwipedAway() {
        TestHost.toHome(compose)
        TestHost.waitFor(compose, "长街灯火")
        // The title can match more than one node on Home, so the first match is clicked.
        compose.onAllNodesWithText("长街灯火")[0].performClick()
        // Waiting for the first episode's label makes sure the detail page is up before the star
        // is tapped.
        TestHost.waitFor(compose, "第1集")
        compose.onNodeWithContentDescription("收藏").performClick()
        TestHost.pass(compose)
        TestHost.back(compose)
        TestHost.tab(compose, "我的")
        compose.onNodeWithText("收藏").performClick()
        TestHost.waitFor(compose, "老街上的几户人家")
        // The row is matched by substring because its text may hold more than this phrase; the
        // left swipe is what deletes it.
        compose.onNodeWithText("老街上的几户人家", substring = true).performTouchInput { swipeLeft() }
        TestHost.waitFor(compose, "暂无数据")
    }
}
