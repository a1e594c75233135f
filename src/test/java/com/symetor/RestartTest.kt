package com.symetor

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.click
import androidx.compose.ui.geometry.Offset
import androidx.test.espresso.Espresso.pressBack
import com.symetor.agent.HlsDownloadService
import com.symetor.lib.waitWithServices
import com.symetor.vod.openVodFromHome
import com.symetor.vod.playingPath
import com.symetor.vod.showsText
import com.symetor.vod.until
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File
import java.nio.file.Files

/**
 * Issue 5: what the app stores survives a restart. The first run uses the app from a fresh install; its data dir (DataStore,
 * MMKV files, Room and download databases, media cache) is copied as a killed process leaves it. The second run is a new
 * process on that install: Robolectric's new app and data dir, the files put back before the app is created, and the
 * process-wide DataStore opened anew on them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class, ShadowAnyThreadToast::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class RestartTest {
    companion object {
        private var installed: File? = null
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    /** Before the app is created: the install's files in this run's data dir, and a new process's DataStore and statics. */
    @get:Rule(order = 0) val process = object : ExternalResource() {
        override fun before() {
            installed?.copyRecursively(RuntimeEnvironment.getTempDirectory().basePath.toFile()) // Robolectric keeps a data dir it finds
            TestHost.newProcess()
        }
    }
    @get:Rule(order = 1) val device = TestHost.device(freshInstall = installed == null)
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    /** The player's fullscreen controls' settings panel [name]. */
    private fun fullscreenPanel(name: String) {
        compose.onNodeWithContentDescription("全屏").performClick()
        TestHost.waitFor(compose, name)
        compose.onNodeWithText(name).performClick()
        TestHost.pass(compose)
    }

    /** A tap left of the open panel closes it; then panel [name]. */
    private fun closePanelThenOpen(name: String) {
        compose.onRoot().performTouchInput { click(Offset(width * 0.1f, height * 0.5f)) }
        TestHost.pass(compose)
        compose.onNodeWithText(name).performClick()
        TestHost.pass(compose)
    }

    @Test
    fun a_firstRunStores() {
        compose.openVodFromHome("长街灯火")
        TestHost.waitFor(compose, "观看广告解锁播放权限")
        compose.onNodeWithText("确定观看").performClick()
        TestHost.pass(compose, 4)
        TestHost.view(compose, "关闭")!!.performClick()
        compose.until("episode 1 plays") { compose.playingPath() == "/media/2001/lz/1/index.m3u8" }
        TestHost.pass(compose, 2) // saved to history while playing
        compose.onNodeWithContentDescription("收藏").performClick()
        compose.onNodeWithContentDescription("下载").performClick()
        TestHost.waitFor(compose, "请选择要缓存的剧集")
        compose.onAllNodesWithText("第2集").let { it[it.fetchSemanticsNodes().size - 1].performClick() }
        compose.until("the download is sent") { shadowOf(RuntimeEnvironment.getApplication()).allStartedServices.any { it.component?.className == HlsDownloadService::class.java.name } }
        TestHost.startServices(HlsDownloadService::class.java)
        pressBack() // the sheet's window
        TestHost.waitGone(compose, "请选择要缓存的剧集")
        compose.onNodeWithContentDescription("Cast").performClick()
        TestHost.waitFor(compose, "当前投屏方式：系统投屏")
        compose.onNodeWithText("当前投屏方式：系统投屏").performClick()
        TestHost.waitFor(compose, "当前投屏方式：DLNA/UPnP")
        TestHost.pass(compose)
        TestHost.back(compose)
        fullscreenPanel("弹幕设置")
        compose.onNodeWithText("大").performClick() // font size: 18 lines in 60% of the height (22 with the default)
        TestHost.waitFor(compose, "60% / 18")
        closePanelThenOpen("跳过片头片尾")
        compose.onNode(isToggleable()).performClick()
        TestHost.pass(compose)
        TestHost.back(compose) // fullscreen
        TestHost.back(compose) // Home
        TestHost.tab(compose, "我的")
        compose.onNodeWithText("马上登录").performClick()
        TestHost.waitFor(compose, "提交")
        compose.onNode(hasSetTextAction() and hasText("用户名")).performTextInput("demo")
        compose.onNode(hasSetTextAction() and hasText("密码")).performTextInput("demo123")
        compose.onNodeWithText("提交").performClick()
        TestHost.waitGone(compose, "提交")
        compose.onNodeWithText("我的下载").performScrollTo().performClick()
        compose.waitWithServices("完成")
        installed = Files.createTempDirectory("installed").toFile()
        compose.activity.dataDir.let { it.copyRecursively(File(installed, it.name)) }
    }

    @Test
    fun b_restartKeepsAll() {
        TestHost.waitFor(compose, "首页")
        TestHost.pass(compose, 3)
        assertFalse("agreement asked again", compose.showsText("同意并继续"))
        TestHost.tab(compose, "我的")
        TestHost.waitFor(compose, "demo")
        TestHost.waitFor(compose, "长街灯火") // history
        compose.onNodeWithText("收藏").performClick()
        TestHost.waitFor(compose, "老街上的几户人家")
        TestHost.pass(compose) // a back within 450 ms of a navigation is ignored (Nav.kt)
        TestHost.back(compose)
        compose.onNodeWithText("我的下载").performScrollTo().performClick()
        TestHost.waitFor(compose, "长街灯火 第2集")
        TestHost.waitFor(compose, "完成")
        TestHost.pass(compose)
        TestHost.back(compose)
        TestHost.tab(compose, "首页")
        compose.openVodFromHome("长街灯火")
        compose.until("plays without the reward ad (watched today)") { compose.playingPath().startsWith("/media/2001/lz/") }
        assertFalse(compose.showsText("观看广告解锁播放权限"))
        compose.onNodeWithContentDescription("Cast").performClick()
        TestHost.waitFor(compose, "当前投屏方式：DLNA/UPnP")
        TestHost.pass(compose)
        TestHost.back(compose)
        fullscreenPanel("弹幕设置")
        TestHost.waitFor(compose, "60% / 18")
        closePanelThenOpen("跳过片头片尾")
        compose.onNode(isToggleable()).assertIsOn()
    }
}
