package com.symetor

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.symetor.agent.AdStrategyManager
import com.symetor.agent.DynamicBaseUrlManager
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.AfterClass
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 2: under the server's ad strategy the splash shows the splash ad (ad SDK stand-in); skipping it leads to Home. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class SplashTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun splashAdShownThenSkippedToHome() {
        var skip = TestHost.view(compose, "跳过")
        for (i in 0 until 5) if (skip == null) { TestHost.pass(compose); skip = TestHost.view(compose, "跳过") }
        assertNotNull("splash ad shown", skip)
        skip!!.performClick()
        TestHost.waitFor(compose, "首页", seconds = 1) // at once, not after the ad's 3 s countdown
    }
}

/** Job 2, error path: the API is unreachable, so no ad strategy arrives; the splash still closes into Home. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class SplashWithoutStrategyTest {
    companion object {
        @JvmStatic @BeforeClass fun host() {
            TestHost.start()
            DynamicBaseUrlManager.updateBaseUrl("http://127.0.0.1:9")
            // A fresh process holds no strategy nor config; this JVM may hold them from an earlier test.
            App.cfg = null
            @Suppress("UNCHECKED_CAST")
            (AdStrategyManager::class.java.getDeclaredField("_strategy").apply { isAccessible = true }
                .get(null) as MutableStateFlow<Any?>).value = null
        }

        @JvmStatic @AfterClass fun restore() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun splashClosesWithoutStrategy() {
        TestHost.waitFor(compose, "首页", seconds = 6)
        assertNull(AdStrategyManager.strategy.value)
        assertNull("no splash ad", TestHost.view(compose, "跳过"))
    }
}
