package com.symetor

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class AppStartTest {
    companion object { @JvmStatic @BeforeClass fun host() { TestHost.start() } }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsIntoHome() {
        compose.waitUntil(20_000) { compose.onAllNodesWithText("首页").fetchSemanticsNodes().isNotEmpty() }
    }
}
