package com.symetor.vod

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.datastore.preferences.core.edit
import com.symetor.App
import com.symetor.MainActivity
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import com.symetor.persist.dataStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Job 13: with reward ads on (the stand-in's config) and none watched today, play asks for the reward ad
 * (VodDetailViewModel gate → ShowAward → AppLayout popup → RewardAdLayer, ad stand-in); after it, play proceeds for the day.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class RewardGateTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /** A fresh install in a new process: nothing watched today, the notice unread. */
    @Before fun freshInstall() {
        App.popupHasRead = false
        runBlocking { RuntimeEnvironment.getApplication().dataStore.edit { it.clear() } }
    }

    @Test
    fun playAsksForTheRewardAdThenPlaysForTheDay() {
        compose.openVodFromHome("长街灯火")
        TestHost.waitFor(compose, "观看广告解锁播放权限")
        assertEquals("", compose.playingPath())
        compose.onNodeWithText("确定观看").performClick()
        TestHost.pass(compose, 4) // the placeholder ad plays to its end
        TestHost.view(compose, "关闭")!!.performClick()
        compose.until("episode 1 plays after the ad") { compose.playingPath() == "/media/2001/lz/1/index.m3u8" }
        // another vod the same day: no ad asked
        compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .performScrollToNode(hasText("首尔晴天"))
        compose.onNodeWithText("首尔晴天").performClick()
        compose.until("the next vod plays without an ad") { compose.playingPath().startsWith("/media/2003/") }
        assertEquals(false, compose.showsText("观看广告解锁播放权限"))
    }

    @Test
    fun declinedAdLeavesThePlayerIdle() {
        compose.openVodFromHome("长街灯火")
        TestHost.waitFor(compose, "观看广告解锁播放权限")
        compose.onNodeWithText("暂时不了").performClick()
        TestHost.pass(compose, 3)
        assertEquals(false, compose.showsText("观看广告解锁播放权限"))
        assertEquals("", compose.playingPath())
    }
}
