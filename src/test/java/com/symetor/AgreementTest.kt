/*
 * Drives MainActivity under Robolectric against TestHost's local API, starting each test with the
 * app's preferences emptied and the navigation debounce time reset, so the agreement dialog shows.
 * The tests cover accepting it and then opening the agreement, statement and privacy pages,
 * staying accepted after the activity is relaunched, and ending the activity by disagreeing.
 */
package com.symetor

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import com.symetor.persist.dataStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job 3: the agreement dialog (UserAgreementViewModel, UserStore flag), and the agreement, statement and privacy pages. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class])
class AgreementTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    /**
     * Order 0 wraps the compose rule, so the network and fresh-install state are set before
     * MainActivity is launched.
     */
    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /** A fresh install in a fresh process: the DataStore and Nav.kt's debounce time are process-wide (kept by this JVM). */
    @Before fun freshInstall() {
        // Empties every stored preference; runBlocking returns only after the edit is written.
        runBlocking { RuntimeEnvironment.getApplication().dataStore.edit { it.clear() } }
        // Top-level properties of Nav.kt compile to static fields of NavKt, so setLong with a null
        // receiver writes the static value.
        Class.forName("com.symetor.extension.NavKt").getDeclaredField("lastNavigationTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    /**
     * Scrolls the vertically scrollable container until node is composed; matching on the vertical
     * axis range leaves horizontal scrollers out.
     */
    private fun scrollTo(node: SemanticsMatcher) =
        compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToNode(node)

    /**
     * Each click is followed by one second on both clocks, so the navigation it starts settles
     * before the next query.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performClick().also { TestHost.pass(compose) }


    @Test
    fun acceptThenPagesOpenWithTheirText() {
        TestHost.toHome(compose)
        TestHost.tab(compose, "我的")
        scrollTo(hasText("用户协议"))
        click("用户协议")
        assertNotNull("agreement text", TestHost.view(compose, "欢迎您使用"))
        TestHost.back(compose)
        // 更多 is an icon found by content description; the statement link appears only after it is
        // tapped, hence the waitFor.
        scrollTo(hasContentDescription("更多"))
        compose.onNodeWithContentDescription("更多").performClick()
        TestHost.waitFor(compose, "免责声明")
        click("免责声明")
        assertNotNull("statement text", TestHost.view(compose, "本服务所提供的任何内容"))
        TestHost.back(compose)
        // The privacy page covers the list, so 免责声明 is no longer shown until its back arrow
        // returns there.
        click("隐私政策")
        assertTrue(compose.onAllNodesWithText("免责声明").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithContentDescription("返回").performClick()
        TestHost.waitFor(compose, "免责声明")
    }

    @Test
    fun acceptedIsNotAskedAgainAfterRestart() {
        TestHost.toHome(compose)
        // Closing destroys the activity; the launch that follows is a new activity in the same
        // process, so only the stored flag can keep the dialog away.
        compose.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            TestHost.waitFor(compose, "首页")
            // Three seconds give the dialog time to appear before its absence is asserted.
            TestHost.pass(compose, 3)
            assertTrue(compose.onAllNodesWithText("同意并继续").fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun disagreeFinishes() {
        TestHost.waitFor(compose, "不同意")
        click("不同意")
        // isFinishing is true once the activity has called finish.
        assertTrue(compose.activity.isFinishing)
    }
}
