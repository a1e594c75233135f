/*
 * Checks that a topic card on Home opens its topic page. The test waits for a Home section
 * heading, then scrolls the first vertical list that can scroll to a node until the topic title is
 * in view. It taps the title and expects the topic's description and two of its vod titles.
 * Matching on a vertical scroll range skips the sideways pager that also offers scrolling to a
 * node.
 */
package com.symetor.search

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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

/** Job 10: a topic on Home (精选专题) → Route.Topic → TopicVodsViewModel (/rank/detail) lists its vods. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class TopicTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensTopicFromHome() {
        TestHost.toHome(compose)
        // This heading shows the Home lists are loaded before the scroll looks for the topic.
        TestHost.waitFor(compose, "热门周榜")
        // topics (/rank/specialSubject) end the first vertical list (the pager around it scrolls sideways)
        compose.onAllNodes(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .onFirst().performScrollToNode(hasText("越看越上头"))
        // The title can be clicked only after the scroll above has brought it into the
        // composition.
        compose.onNodeWithText("越看越上头").performClick()
        TestHost.waitFor(compose, "悬疑片单") // the topic's description
        TestHost.waitFor(compose, "古城密档") // and its vods
        compose.onNodeWithText("雨夜追踪").assertExists()
    }
}
