package com.symetor.home

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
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

/** Jobs 4, 6, 7: the Home (首页), Typos (推荐) and Week rank (排行) tabs, filled from the API stand-in's catalogue. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class HomeTabsTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /** Job 4: chips from /type/pList; banner, hot hits and topics on the first page; picking a category loads its page. */
    @Test
    fun homeShowsCategoriesBannerSectionsAndTopics() {
        TestHost.toHome(compose)
        TestHost.waitFor(compose, "热门周榜")
        // The banner's title row sits beside the pager in the first page's grid; its vods are the catalogue's banner.
        compose.onNode(hasParent(hasParent(hasAnyChild(hasText("热门周榜")))) and (hasText("长街灯火") or hasText("星河往事"))).assertExists()
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))[0]
            .performScrollToNode(hasText("评分8分以上")) // topic 高分佳作 shows its title
        compose.onAllNodesWithText("电视剧")[0].performClick()
        TestHost.waitFor(compose, "热播电视剧")
    }

    /** Job 6: the sheets of /rank/customRank with their vods. */
    @Test
    fun typosTabShowsSheetsOfVods() {
        TestHost.toHome(compose)
        TestHost.tab(compose, "推荐")
        TestHost.waitFor(compose, "高分佳作")
        TestHost.waitFor(compose, "森林邮差")
    }

    /** Job 7: one ranked list per type from /rank/week; another type's tab shows its own list. */
    @Test
    fun weekRankTabListsRanksPerType() {
        TestHost.toHome(compose)
        TestHost.tab(compose, "排行")
        TestHost.waitFor(compose, "星河往事")
        compose.onAllNodesWithText("电视剧")[0].performClick()
        TestHost.waitFor(compose, "长街灯火")
    }

    /** Job 7: a failed /rank/week shows the empty placeholder, and a tap on it loads the ranks. */
    @Test
    fun weekRankFailedFetchOffersReload() {
        TestHost.api.failing = setOf("/vod-app/rank/week")
        try {
            TestHost.toHome(compose)
            TestHost.tab(compose, "排行")
            TestHost.waitFor(compose, "暂无数据,点击重新加载")
        } finally {
            TestHost.api.failing = emptySet()
        }
        compose.onNodeWithText("暂无数据,点击重新加载").performClick()
        TestHost.waitFor(compose, "星河往事")
    }
}
