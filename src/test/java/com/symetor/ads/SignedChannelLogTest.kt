package com.symetor.ads

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.symetor.App
import com.symetor.MainActivity
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import com.symetor.agent.DynamicBaseUrlManager
import com.symetor.persist.Prefs
import com.symetor.vod.until
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import stubs.api.LocalApiServer

/** Job 24: the first home entry's channel log (cate 1), signed by App.buildSignedLogUrl/SignUtil, is accepted by the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class SignedChannelLogTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Before fun newProcess() { App.enterHome = false } // kept in memory only: a new process has not entered Home

    @Test
    fun firstHomeEntryLogAccepted() {
        val before = TestHost.api.acceptedLogs.size
        TestHost.toHome(compose)
        compose.until("the startup log accepted") { TestHost.api.acceptedLogs.drop(before).any { it.startsWith("/app/channel/startup_log?") && "&cate=1&sign=" in it } }
    }
}

/** Job 24's rule: a log the server refuses for its sign does not count (the tick stays, so it is sent again next start). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class WrongSignRefusedTest {
    companion object {
        private lateinit var api: LocalApiServer

        @JvmStatic @BeforeClass fun host() {
            api = LocalApiServer(logSecret = "another secret").start()
            DynamicBaseUrlManager.updateBaseUrl(api.baseUrl)
        }

        @JvmStatic @AfterClass fun back() { api.stop(); TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Before fun newProcess() { App.enterHome = false }

    @Test
    fun refusedLogLeavesTheTick() {
        val tick = runBlocking { Prefs.getTick().first() }
        TestHost.toHome(compose)
        compose.until("the startup log refused") { api.refusedLogs.any { "&cate=1&sign=" in it } }
        TestHost.pass(compose) // the refusal's answer is handled
        assertTrue(api.acceptedLogs.isEmpty())
        assertEquals(tick, runBlocking { Prefs.getTick().first() })
    }
}
