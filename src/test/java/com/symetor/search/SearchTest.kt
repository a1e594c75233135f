package com.symetor.search

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso.pressBack
import com.symetor.MainActivity
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 9: Home search bar → Search page: hot list, suggestions while typing, paged results, history. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class SearchTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun openSearch() {
        compose.onAllNodesWithText("请输入关键词").onFirst().performClick()
        TestHost.waitFor(compose, "搜索") // the Search page
        TestHost.waitFor(compose, "笑声工厂") // hot search (/rank/hotRank): the 10 most viewed vods
    }

    private fun submit(key: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(key)
        compose.onNodeWithText("搜索").performClick()
        TestHost.pass(compose, 2)
    }

    @Test
    fun searchesFromHome() {
        TestHost.toHome(compose)
        openSearch()
        compose.onNode(hasSetTextAction()).performTextInput("林")
        TestHost.waitGone(compose, "笑声工厂") // suggestions (/vod/associate) replace the hot list
        compose.onNodeWithText("星河往事").assertExists() // actor 林远
        compose.onNode(hasSetTextAction()).performTextReplacement("周川")
        TestHost.waitGone(compose, "星河往事") // associate matches names and actors only
        compose.onNodeWithText("搜索").performClick()
        TestHost.waitFor(compose, "星河往事") // segSearch also matches the director
        pressBack()
        openSearch()
        TestHost.waitFor(compose, "最近搜索")
        compose.onNodeWithText("周川").assertExists()
        submit("周川")
        TestHost.waitGone(compose, "笑声工厂") // the results replace the hot list
        compose.onNodeWithText("星河往事").performClick()
        TestHost.waitFor(compose, "线路：线路一") // the result's vod page (Route.Vod)
    }

    @Test
    fun blankKeyDoesNothing() {
        TestHost.toHome(compose)
        openSearch()
        TestHost.pass(compose, 2) // the stored history shows
        val history = compose.onAllNodesWithText("×").fetchSemanticsNodes().size // DataStore lives for the JVM
        submit("   ")
        compose.onNodeWithText("笑声工厂").assertExists() // still the hot list, no results page
        compose.onAllNodesWithText("×").assertCountEquals(history) // and nothing stored
    }

    @Test
    fun historyKeepsOneOfEachKeyAndRemoves() {
        TestHost.toHome(compose)
        openSearch()
        submit("ab")
        pressBack()
        openSearch()
        submit("AB")
        pressBack()
        openSearch()
        TestHost.waitFor(compose, "AB")
        compose.onNodeWithText("ab").assertDoesNotExist()
        compose.onAllNodesWithText("×").onFirst().performClick() // newest first
        TestHost.waitGone(compose, "AB")
    }
}
