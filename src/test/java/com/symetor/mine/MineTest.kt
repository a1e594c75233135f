/*
 * Drives the 我的 tab's login sheet and quick actions in Robolectric. Each test starts at toMine,
 * which needs the logged-out header with 马上登录. submit then fills and sends the sheet, in login or
 * register mode. Outcomes are read either from the header text or from the latest toast, which
 * ShadowAnyThreadToast lets the tests see. The last test opens each quick action and backs out,
 * then finds the history row's unlabelled button by where it sits on screen.
 */
package com.symetor.mine

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.symetor.MainActivity
import com.symetor.ShadowAnyThreadToast
import com.symetor.ShadowDeviceSettings
import com.symetor.TestHost
import com.symetor.vod.until
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Job 8: tab 我的 (ProfileScreen) → login sheet → GlobalViewModel.login/register → UserStore → header. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceSettings::class, ShadowAnyThreadToast::class])
class MineTest {
    companion object {
        @JvmStatic @BeforeClass fun host() { TestHost.start() }
    }

    @get:Rule(order = 0) val device = TestHost.device()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Waiting for 马上登录 both confirms the page and requires that no user is logged in at the start
     * of the test.
     */
    private fun toMine() {
        TestHost.toHome(compose)
        compose.onNodeWithText("我的").performClick()
        TestHost.waitFor(compose, "马上登录")
    }

    /**
     * Tapping 去注册 switches the sheet to register mode before the fields are filled. With register
     * false the sheet stays in login mode.
     */
    private fun submit(user: String, pwd: String, register: Boolean = false) {
        compose.onNodeWithText("马上登录").performClick()
        TestHost.waitFor(compose, "提交")
        if (register) compose.onNodeWithText("去注册").performClick()
        // Each field is the editable node whose text or label contains 用户名 or 密码, so a field only
        // matches while that text is on it.
        compose.onNode(hasSetTextAction() and hasText("用户名")).performTextInput(user)
        compose.onNode(hasSetTextAction() and hasText("密码")).performTextInput(pwd)
        compose.onNodeWithText("提交").performClick()
        TestHost.pass(compose, 3)
    }

    @Test
    fun logsInAndShowsName() {
        toMine()
        submit("demo", "demo123")
        // The sheet closing (提交 gone) comes first; only then is the header expected to show the
        // user name.
        TestHost.waitGone(compose, "提交")
        TestHost.waitFor(compose, "demo")
        compose.onNodeWithText("马上登录").assertDoesNotExist()
    }

    @Test
    fun wrongPasswordShowsError() {
        toMine()
        submit("demo", "nope")
        // The toast may come after submit returns, so its text is polled until it matches.
        compose.until("用户名或密码错误 told") { ShadowToast.getTextOfLatestToast() == "用户名或密码错误" }
        compose.onNodeWithText("马上登录").assertExists()
    }

    @Test
    fun registerOfTakenNameShowsError() {
        toMine()
        // The name demo is the one that logs in above, so registering it is expected to be
        // refused.
        submit("demo", "x", register = true)
        compose.until("用户名已存在 told") { ShadowToast.getTextOfLatestToast() == "用户名已存在" }
    }

    @Test
    fun registerThenLogIn() {
        toMine()
        submit("newbie", "pw1", register = true)
        // a successful registration turns the sheet to login mode with the fields kept
        TestHost.waitFor(compose, "去注册")
        // No fields are typed here; the login relies on the values kept from the registration.
        compose.onNodeWithText("提交").performClick()
        TestHost.waitGone(compose, "提交")
        TestHost.waitFor(compose, "newbie")
    }

    @Test
    fun quickActionsOpenTheirPages() {
        toMine()
        // Each pair is a quick action's label and a text that shows only once its page is open.
        for ((action, page) in listOf("收藏" to "我的收藏", "我的下载" to "我的缓存", "分享好友" to "复制链接")) {
            compose.onNodeWithText(action).performScrollTo().performClick()
            TestHost.waitFor(compose, page)
            TestHost.pass(compose)
            // Back is sent through the activity's back dispatcher, and 马上登录 showing again confirms
            // the return to 我的.
            compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            TestHost.waitFor(compose, "马上登录")
        }
        // the history row's "more" button has no label: the clickable on the title's line
        val title = compose.onNodeWithText("观看历史").fetchSemanticsNode().boundsInRoot
        // This keeps clickable nodes whose vertical span crosses the title's vertical centre, and
        // clicks the first of them.
        compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("on the title's line") {
            it.boundsInRoot.top < title.center.y && it.boundsInRoot.bottom > title.center.y }).onFirst().performClick()
        TestHost.waitFor(compose, "历史记录")
    }
}
