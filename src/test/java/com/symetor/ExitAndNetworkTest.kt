/*
 * Drives MainActivity to Home and checks the back-press exit dialog and the offline notice.
 * Network changes go either through TestHost.online, which sets the active network's capabilities
 * and calls every registered callback, or straight to ConnectivityManager's callbacks with
 * networks made for the test. Notices are found by substring, so text with extra words around it
 * still counts.
 */
package com.symetor

import android.net.ConnectivityManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork

/** Jobs 22 (exit on back: DebouncedBackHandler → ExitPopup → ConfirmDialog) and 23 (NetworkMonitor's offline notice). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class ExitAndNetworkTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Before fun newProcess() { App.popupHasRead = false } // kept in memory only: a new process starts unread

    /**
     * fetchSemanticsNodes returns an empty list on no match instead of failing, so this gives a
     * plain true or false.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun backOnHomeAsksThenCancelStaysAndConfirmFinishes() {
        TestHost.toHome(compose)
        // Home's notice and update popups come first and take back presses while they show.
        TestHost.waitFor(compose, "我知道了")
        compose.onNodeWithText("我知道了").performClick()
        TestHost.waitFor(compose, "暂时不了")
        compose.onNodeWithText("暂时不了").performClick()
        TestHost.pass(compose)
        // Sent through the dispatcher as a system back press would be.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        TestHost.waitFor(compose, "您确定要退出应用吗？")
        compose.onNodeWithText("取消").performClick()
        TestHost.pass(compose)
        // Cancel must both dismiss the dialog and leave the activity running.
        assertFalse(shows("您确定要退出应用吗？"))
        assertFalse(compose.activity.isFinishing)
        compose.activity.onBackPressedDispatcher.onBackPressed()
        TestHost.waitFor(compose, "您确定要退出应用吗？")
        compose.onNodeWithText("确定").performClick()
        TestHost.pass(compose)
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun offlineNoticeFollowsTheNetwork() {
        TestHost.toHome(compose)
        val notice = "没有网络连接"
        // Checked first, so a notice already showing cannot make the test pass.
        assertFalse(shows(notice))
        TestHost.online(false)
        // The notice must appear within two seconds of going offline.
        TestHost.waitFor(compose, notice, seconds = 2)
        TestHost.online(true)
        TestHost.pass(compose)
        assertFalse(shows(notice))
    }

    @Test
    fun wifiLostWhileMobileDataStaysIsStillOnline() {
        TestHost.toHome(compose)
        val notice = "没有网络连接"
        val callbacks = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!).networkCallbacks
        // Two distinct network handles; their ids only need to differ so the callbacks see two
        // networks.
        val (wifi, mobile) = ShadowNetwork.newInstance(101) to ShadowNetwork.newInstance(102)
        callbacks.forEach { it.onAvailable(wifi); it.onAvailable(mobile) }
        // With mobile still available after wifi is lost, the notice must stay hidden, so one
        // onLost must not be taken as offline.
        callbacks.forEach { it.onLost(wifi) }
        TestHost.pass(compose)
        assertFalse(shows(notice))
        // Losing the last available network is what must bring the notice up.
        callbacks.forEach { it.onLost(mobile) }
        TestHost.waitFor(compose, notice, seconds = 2)
    }
}
