/*
 * Drives the settings page reached from 我的 → 更多 in Robolectric. The page shows the size of the
 * app's cache directory and can clear it. Version check, clear and the player-core switch report
 * through toasts or stored state, which the tests read back after reopening the page. toSettings
 * must run first in each test; it waits for 版本检测 as proof the page is open.
 */
package com.symetor.mine

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.symetor.MainActivity
import com.symetor.ShadowAnyThreadToast
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import com.symetor.vod.until
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Job 20: 我的 → 更多 → SettingsPage (SettingsViewModel): cache size and clear, version check, player core, privacy row. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class, ShadowAnyThreadToast::class], qualifiers = "w360dp-h800dp") // a phone: the page does not scroll
class SettingsTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * 更多 is found by content description because it is an icon without text.
     */
    private fun toSettings() {
        TestHost.toHome(compose)
        compose.onNodeWithText("我的").performClick()
        TestHost.waitFor(compose, "马上登录")
        compose.onNodeWithContentDescription("更多").performClick()
        TestHost.waitFor(compose, "版本检测")
    }

    @Test
    fun showsAndClearsCacheAndChecksVersion() {
        val cache = RuntimeEnvironment.getApplication().cacheDir
        // Emptying the cache directory first makes the size shown depend only on the file written
        // next.
        cache.listFiles()?.forEach { it.deleteRecursively() }
        // 3 × 1024 × 1024 bytes is 3 MiB, which the page is expected to show as 3.0M.
        File(cache, "img").writeBytes(ByteArray(3 * 1024 * 1024))
        toSettings()
        TestHost.waitFor(compose, "3.0M")
        compose.onNodeWithText("观影缓存").performClick()
        // 0.0M is the size after the clear.
        TestHost.waitFor(compose, "0.0M")
        TestHost.pass(compose) // the toast follows the size on the IO thread that answered
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("版本检测").performClick()
        // The version reply may arrive later, so the toast text is polled.
        compose.until("发现新版本 5.8.0 told") { ShadowToast.getTextOfLatestToast() == "发现新版本 5.8.0" }
    }

    @Test
    fun playerCoreSwitchIsStored() {
        toSettings()
        // onNode needs exactly one toggleable node on the page. It starts off and is switched on.
        compose.onNode(isToggleable()).assertIsOff().performClick()
        TestHost.pass(compose, 2)
        // Two backs return to 我的, where 更多 reopens a fresh settings page.
        TestHost.back(compose, 2)
        compose.onNodeWithContentDescription("更多").performClick()
        TestHost.waitFor(compose, "版本检测")
        TestHost.pass(compose)
        // The switch is on in the reopened page, so the choice was stored rather than kept in the
        // old page.
        compose.onNode(isToggleable()).assertIsOn()
    }

    @Test
    fun privacyRowOpensPolicyPage() {
        toSettings()
        compose.onNodeWithText("隐私政策").performClick()
        TestHost.pass(compose, 2)
        // The settings page is gone and a page with a 返回 button is shown in its place.
        compose.onNodeWithText("版本检测").assertDoesNotExist()
        compose.onNodeWithContentDescription("返回").assertExists()
    }
}
