package com.symetor.lib

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.media3.ui.PlayerView
import com.symetor.MainActivity
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import com.symetor.agent.HlsDownloadService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Passes time (starting the services the app asked for) until [text] shows, at most [seconds]. */
fun AndroidComposeTestRule<*, *>.waitWithServices(text: String, seconds: Int = 20) {
    repeat(seconds) {
        TestHost.startServices(HlsDownloadService::class.java)
        if (onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()) return
        TestHost.pass(this)
    }
    throw AssertionError("'$text' did not show within $seconds s")
}

/** Detail page of 长街灯火 → 下载 → 第[n]集 in the sheet; the sheet is closed again. */
fun AndroidComposeTestRule<*, *>.downloadEpisode(n: Int) {
    TestHost.toHome(this)
    TestHost.waitFor(this, "长街灯火")
    onAllNodesWithText("长街灯火")[0].performClick()
    TestHost.waitFor(this, "第1集")
    onNodeWithContentDescription("下载").performClick()
    TestHost.waitFor(this, "请选择要缓存的剧集")
    val eps = onAllNodesWithText("第${n}集")
    eps[eps.fetchSemanticsNodes().size - 1].performClick() // the sheet's, above the page's row
    // The play url and the probe are fetched, then the download service is asked to start.
    for (i in 0 until 10) if (shadowOf(RuntimeEnvironment.getApplication()).allStartedServices.none { it.component?.className == HlsDownloadService::class.java.name }) TestHost.pass(this)
}

/**
 * Job 17: an episode downloaded from the detail page (DownloadsViewModel → HlsDownloadService → ExoDownloadModule) is listed
 * under 我的 → 我的下载 with its size, plays offline from the download cache (no media request), and is deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class DownloadTest {
    companion object {
        @JvmStatic @BeforeClass fun host() = TestHost.startWithoutRewardGate()
        @JvmStatic @AfterClass fun restore() = TestHost.restoreAds()
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun playerView(v: View = compose.activity.window.decorView): PlayerView? = when (v) {
        is PlayerView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { playerView(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun episodeDownloadedPlayedOfflineDeleted() {
        compose.downloadEpisode(2)
        TestHost.back(compose) // the sheet
        TestHost.back(compose) // Home
        TestHost.tab(compose, "我的")
        compose.onNodeWithText("我的下载").performClick()
        compose.waitWithServices("完成")
        compose.onNodeWithText("29.6 KB / 29.6 KB", substring = true).assertExists()

        TestHost.api.mediaServed.clear()
        compose.onNodeWithText("长街灯火 第2集", substring = true).performClick()
        for (i in 0 until 20) {
            val p = playerView()?.player
            if (p != null && "/2/" in p.currentMediaItem?.localConfiguration?.uri?.path.orEmpty() && p.currentPosition > 0) break
            TestHost.pass(compose)
        }
        assertTrue(playerView()!!.player!!.currentPosition > 0)
        assertEquals(emptyList<String>(), TestHost.api.mediaServed.filter { "/2001/lz/2/" in it })

        TestHost.back(compose)
        compose.onNodeWithText("长街灯火 第2集", substring = true).performTouchInput { longClick() } // selects nothing outside edit mode
        compose.onNodeWithText("编辑").performClick()
        compose.onNodeWithText("长街灯火 第2集", substring = true).performClick()
        compose.onNodeWithText("删除").performClick()
        compose.onAllNodesWithText("确定").onLast().performClick()
        TestHost.waitFor(compose, "暂无数据")
    }

    /**
     * Job 17, 全部暂停 / 全部开始 with a download midway (the stand-in sends media slowly): pause holds it (queued again,
     * no more bytes come, the bar shows the part done), start resumes it to 完成.
     */
    @Test
    fun pauseAllHoldsStartAllFinishes() {
        compose.downloadEpisode(3)
        TestHost.back(compose)
        TestHost.back(compose)
        TestHost.tab(compose, "我的")
        TestHost.api.mediaRate = 2000 // each ~10 KB segment in ~5 s
        try {
            TestHost.api.mediaServed.clear()
            compose.onNodeWithText("我的下载").performClick()
            for (i in 0 until 20) if (TestHost.api.mediaServed.count { "/lz/3/seg" in it } < 3) { TestHost.startServices(HlsDownloadService::class.java); TestHost.pass(compose) }
            TestHost.pass(compose, 3) // the segments midway
            compose.onNodeWithText("全部暂停").performClick()
            compose.waitWithServices("排队中")
            TestHost.pass(compose, 3)
            val sent = TestHost.api.mediaBytesSent
            val held = sent.get()
            TestHost.pass(compose, 5) // a running download gets bytes each pass
            assertEquals(held, sent.get())
            compose.onNodeWithText("排队中").assertExists()
            val bar = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))
                .fetchSemanticsNode().config[SemanticsProperties.ProgressBarRangeInfo].current
            assertTrue("bar at $bar", bar > 0f && bar < 1f)

            compose.onNodeWithText("全部开始").performClick()
            compose.waitWithServices("完成", 60)
        } finally {
            TestHost.api.mediaRate = 0
        }
    }
}
