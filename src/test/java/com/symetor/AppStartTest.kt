package com.symetor

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 1: App.onCreate (Hilt, token warm-up, startup log, ad SDK) → MainActivity → AppLayout → Home. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class AppStartTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsIntoHome() {
        TestHost.toHome(compose)
    }
}
