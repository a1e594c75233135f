package com.symetor.lib

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.symetor.MainActivity
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import com.symetor.vod.player
import com.symetor.vod.until
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Clicks the clickable node right of [text] on its row (the unlabelled "more" / clear buttons). */
fun AndroidComposeTestRule<*, *>.clickRightOf(text: String) {
    val t = onNodeWithText(text).fetchSemanticsNode().boundsInRoot
    val i = onAllNodes(hasClickAction()).fetchSemanticsNodes()
        .indexOfFirst { it.boundsInRoot.left >= t.right && it.boundsInRoot.center.y in t.top..t.bottom }
    onAllNodes(hasClickAction())[i].performClick()
    TestHost.pass(this)
}

/** Job 15: playing saves the vod (SwitchableVodViewHistoryDao → MMKV); 我的 shows it, 历史记录 lists it, a row reopens it, clear empties it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class HistoryTest {
    companion object {
        @JvmStatic @BeforeClass fun host() = TestHost.startWithoutRewardGate()
        @JvmStatic @AfterClass fun restore() = TestHost.restoreAds()
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun playedVodListedReopenedCleared() {
        TestHost.toHome(compose)
        TestHost.waitFor(compose, "首尔晴天")
        compose.onAllNodesWithText("首尔晴天")[0].performClick()
        TestHost.waitFor(compose, "00:18") // the episode's duration: playing
        TestHost.pass(compose, 5)
        TestHost.back(compose)
        TestHost.tab(compose, "我的")
        TestHost.waitFor(compose, "首尔晴天")
        // the saved position over the thumbnail (saves are sampled each second, so it trails the player)
        val saved = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString() }.single { Regex("\\d\\d:\\d\\d").matches(it) }
            .split(":").let { (m, s) -> (m.toLong() * 60 + s.toLong()) * 1000 }
        assertTrue("saved at $saved ms", saved >= 1000)
        compose.clickRightOf("观看历史")
        TestHost.waitFor(compose, "历史记录")
        compose.onNodeWithText("首尔晴天", substring = true).performClick()
        TestHost.waitFor(compose, "第1集") // reopened at the saved episode and position
        compose.until("reopened vod plays") { compose.player()?.isPlaying == true }
        assertTrue("resumed from $saved ms", compose.player()!!.currentPosition >= saved)
        TestHost.pass(compose) // a back within 450 ms of a navigation is ignored (Nav.kt)
        TestHost.back(compose)
        TestHost.waitFor(compose, "历史记录")
        compose.clickRightOf("历史记录")
        compose.onNodeWithText("确定").performClick()
        TestHost.waitFor(compose, "暂无数据")
    }
}
