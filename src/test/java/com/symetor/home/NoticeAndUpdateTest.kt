/*
 * Drives the app to Home and checks its start-up dialogs. The update offer is declined before the
 * notice is awaited, and once read the notice must stay gone after a tab round trip. A second
 * class serves every app version as 5.7.0 from its own LocalApiServer, points
 * DynamicBaseUrlManager at it, and must see no offer.
 */
package com.symetor.home

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.symetor.App
import com.symetor.MainActivity
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import com.symetor.agent.DynamicBaseUrlManager
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.api.Catalogue
import stubs.api.LocalApiServer

/** Job 5: the notice (/index/popup) on Home until read; the update dialog for the newer version served (5.8.0 > 5.7.0). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class NoticeAndUpdateTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Before fun newProcess() { App.popupHasRead = false } // kept in memory only: a new process starts unread

    @Test
    fun noticeShownUntilReadAndNewerVersionOffered() {
        TestHost.toHome(compose)
        TestHost.waitFor(compose, "去升级")
        compose.onNodeWithText("暂时不了").performClick()
        // Only after 暂时不了 dismisses the update offer is 公告 awaited, so the test expects the offer
        // to come before the notice.
        TestHost.waitFor(compose, "公告")
        compose.onNodeWithText("我知道了").performClick()
        // One pass lets the dismissal take effect before 公告 is counted.
        TestHost.pass(compose)
        compose.onAllNodesWithText("公告").assertCountEquals(0)
        // Leaving Home and coming back must bring neither the read notice nor the declined update
        // offer back, even after two more passes.
        TestHost.tab(compose, "推荐")
        TestHost.tab(compose, "首页")
        TestHost.pass(compose, 2)
        compose.onAllNodesWithText("公告").assertCountEquals(0)
        compose.onAllNodesWithText("去升级").assertCountEquals(0)
    }
}

/** Job 5's rule: a served version equal to the app's (5.7.0) offers no update. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class SameVersionNoUpdateTest {
    companion object {
        private lateinit var api: LocalApiServer

        @JvmStatic @BeforeClass fun host() {
            // Every served version is set to 5.7.0, so no served version is newer than the app's.
            val catalogue = Catalogue.load().let { c -> c.copy(appVersions = c.appVersions.map { it.copy(version = "5.7.0") }) }
            api = LocalApiServer(catalogue).start()
            DynamicBaseUrlManager.updateBaseUrl(api.baseUrl)
        }

        /**
         * Stops this class's server, then TestHost.start() runs again for the test classes after
         * this one.
         */
        @JvmStatic @AfterClass fun back() { api.stop(); TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun noUpdateDialog() {
        TestHost.toHome(compose)
        TestHost.waitFor(compose, "热门周榜")
        // Three more passes give a late update dialog time to appear before its absence is
        // asserted.
        TestHost.pass(compose, 3)
        compose.onAllNodesWithText("去升级").assertCountEquals(0)
    }
}
