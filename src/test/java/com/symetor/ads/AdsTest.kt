package com.symetor.ads

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import com.symetor.MainActivity
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import com.symetor.agent.DynamicBaseUrlManager
import com.symetor.vod.until
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import stubs.api.Catalogue
import stubs.api.LocalApiServer
import java.time.Duration

/*
 * The ads' pace is kept by AdStrategyManager on System.currentTimeMillis(). Robolectric lets the device clock follow
 * the simulated time only for instrumented classes, so each test class here instruments AdStrategyManager; the second
 * entry names the class's own sandbox, so every class starts as a new process would (AdStrategyManager, InterstitialAds
 * and the native ad slots are process-wide singletons).
 */
private const val AD_CLOCK = "com.symetor.agent.AdStrategyManager"
private const val INTERSTITIAL = "广告\nYOUR_INTERSTITIAL_AD_UNIT_ID"
private const val NATIVE = "广告\nYOUR_AD_APP_ID"

internal object Ads {
    /** Rule (before the activity): a phone that has been on for an hour, as uptime-based waits expect of a device. */
    fun upAnHour() = object : ExternalResource() {
        override fun before() = ShadowSystemClock.advanceBy(Duration.ofHours(1))
    }

    /** Lets [seconds] pass in 5 s steps on both clocks (no network waits: for long stays on one page). */
    fun stay(rule: AndroidComposeTestRule<*, *>, seconds: Int) = repeat(seconds / 5) { TestHost.step(rule, 5000, network = false) }

    fun shows(rule: AndroidComposeTestRule<*, *>, text: String) = TestHost.view(rule, text) != null

    /** Home's grid, scrolled to the native ad's place. */
    fun scrollToNativeAd(rule: AndroidComposeTestRule<*, *>) {
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))[0]
            .performScrollToKey("0-native-ad")
        TestHost.pass(rule, 2)
    }
}

/** Job 21 (+ job 24's ad event): the native ad in Home's list; the interstitial by AppLayout's timer at the served pace (3 min). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class], instrumentedPackages = [AD_CLOCK, "sandbox.ads.pace"])
class InterstitialAndNativeAdsTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val uptime = Ads.upAnHour()
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun nativeAdInHomeListAndInterstitialAtItsPace() {
        TestHost.toHome(compose)
        TestHost.waitFor(compose, "热门周榜")
        Ads.scrollToNativeAd(compose)
        assertTrue(Ads.shows(compose, NATIVE))
        // The home entry's try finds no ad loaded yet; the timer's first due tick only starts the clock.
        Ads.stay(compose, 300)
        assertFalse(Ads.shows(compose, INTERSTITIAL))
        Ads.stay(compose, 90)
        assertTrue(Ads.shows(compose, INTERSTITIAL))
        compose.until("the interstitial's log accepted") { TestHost.api.acceptedLogs.any { "/track_log?" in it && "cate=10&" in it && "adFormat=interstitial" in it } }
    }
}

/** Job 21's rule: no interstitial while the play page is up; the one put off shows on leaving it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class], instrumentedPackages = [AD_CLOCK, "sandbox.ads.play"])
class NoInterstitialWhilePlayingTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val uptime = Ads.upAnHour()
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun putOffOnThePlayPageShownOnLeaving() {
        TestHost.toHome(compose)
        TestHost.waitFor(compose, "长街灯火")
        compose.onAllNodesWithText("长街灯火")[0].performClick()
        TestHost.waitFor(compose, "第1集")
        Ads.stay(compose, 420)
        assertFalse(Ads.shows(compose, INTERSTITIAL))
        TestHost.back(compose, 2)
        assertTrue(Ads.shows(compose, INTERSTITIAL))
    }
}

/** Job 21's rule: the token payload's ad config switches the interstitial and the native ads off. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class], instrumentedPackages = [AD_CLOCK, "sandbox.ads.off"])
class AdsSwitchedOffByConfigTest {
    companion object {
        private lateinit var api: LocalApiServer

        @JvmStatic @BeforeClass fun host() {
            api = LocalApiServer(Catalogue.load().let { it.copy(adConfig = it.adConfig.copy(i = 0, n = 0)) }).start()
            DynamicBaseUrlManager.updateBaseUrl(api.baseUrl)
        }

        @JvmStatic @AfterClass fun back() { api.stop(); TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val uptime = Ads.upAnHour()
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun noInterstitialNoNativeAd() {
        TestHost.toHome(compose)
        TestHost.waitFor(compose, "热门周榜")
        Ads.stay(compose, 420)
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))[0]
            .performScrollToNode(hasText("评分8分以上"))
        TestHost.pass(compose, 2)
        assertFalse(Ads.shows(compose, "广告"))
    }
}
