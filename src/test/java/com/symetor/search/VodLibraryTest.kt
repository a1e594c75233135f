package com.symetor.search

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import com.symetor.MainActivity
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 11: a type tab's class → Route.VodLibrary → filters (/type/list) and the filtered, paged grid (/vod/list). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class VodLibraryTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /** Filter chips (Role Checkbox) of the library: the 片库 tab on Home has them too, the type tab's class row not. */
    private fun chip(text: String) = hasText(text) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox)

    @Test
    fun filtersLibraryFromTypeTab() {
        TestHost.toHome(compose)
        TestHost.waitFor(compose, "电影") // the type tabs (/type/pList)
        compose.onAllNodesWithText("电影").onFirst().performClick() // the type tab
        TestHost.waitFor(compose, "热播电影") // the 电影 page (/index/typePage)
        compose.onNode(hasText("科幻") and hasClickAction() and !SemanticsMatcher.keyIsDefined(SemanticsProperties.Role))
            .performClick()
        TestHost.waitGone(compose, "热播电影") // Route.VodLibrary?query=class$科幻|tid$1
        TestHost.waitFor(compose, "星河往事") // 电影 + 科幻
        compose.onNode(chip("科幻") and SemanticsMatcher.expectValue(SemanticsProperties.Selected, true)).assertExists()
        compose.onNodeWithText("雨夜追踪").assertDoesNotExist()
        compose.onAllNodes(chip("全部"))[0].performClick() // the class row's: every 电影, 13 of them
        TestHost.waitFor(compose, "雨夜追踪")
        val grid = compose.onNode(hasScrollToIndexAction())
        grid.performScrollToIndex(12) // the header, then page 1's 12 vods: to its end
        // Page 2 may come after the scroll reached page 1's end, below the screen: scroll to it once it is there.
        for (i in 0 until 20) if (runCatching { grid.performScrollToNode(hasText("样片10")) }.isSuccess) break else TestHost.pass(compose)
        TestHost.waitFor(compose, "样片10") // page 2
        grid.performScrollToIndex(0)
        compose.onNode(chip("悬疑")).performClick()
        TestHost.waitFor(compose, "雨夜追踪") // reloaded from page 1 for 电影 + 悬疑
        TestHost.waitGone(compose, "星河往事")
        compose.onNodeWithText("样片10").assertDoesNotExist()
        compose.onNode(chip("电视剧")).performClick()
        TestHost.waitFor(compose, "长街灯火") // every 电视剧: 电影's 悬疑 is not carried over to the new type
    }
}
