package com.symetor.vod

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.symetor.MainActivity
import com.symetor.TestHost

/** What the vod tests share: open a vod from Home as a user does, wait on a condition, the player the page shows. */
typealias AppRule = AndroidComposeTestRule<*, MainActivity>

/** From the start: Home, past the update offer and the notice (App.popupHasRead = false for a new process), then a click on [name]
 *  (on Home tab [tab] if given). */
fun AppRule.openVodFromHome(name: String, tab: String? = null) {
    TestHost.toHome(this)
    TestHost.waitFor(this, "去升级")
    onNodeWithText("暂时不了").performClick()
    TestHost.waitFor(this, "我知道了")
    onNodeWithText("我知道了").performClick()
    if (tab != null) {
        TestHost.waitFor(this, tab)
        onAllNodesWithText(tab)[0].performClick()
    }
    // The name may first show only on a page or row off-screen or at its edge (Home's rows and banner move): wait
    // until it shows whole on screen, then click it there.
    val screen = onRoot().fetchSemanticsNode().boundsInRoot
    val shown = { onAllNodesWithText(name).fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.width > 20 && screen.contains(it.boundsInRoot.center) } }
    until("$name shown on Home") { shown() >= 0 }
    onAllNodesWithText(name)[shown()].performClick()
}

/** Passes time in steps of [stepMs] until [cond] holds, at most [seconds]. */
fun AppRule.until(what: String, seconds: Int = 20, stepMs: Long = 1000, cond: () -> Boolean) {
    for (i in 0 until seconds * 1000 / stepMs) {
        if (cond()) return
        TestHost.step(this, stepMs)
    }
    if (!cond()) throw AssertionError("$what: not within $seconds s")
}

fun AppRule.shows(desc: String) = onAllNodesWithContentDescription(desc).fetchSemanticsNodes().isNotEmpty()
fun AppRule.showsText(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

/** The PlayerView the page bound its ExoPlayer to (null before a url is loaded). */
fun AppRule.playerView(): PlayerView? = find(activity.window.decorView)

fun AppRule.player(): Player? = playerView()?.player

/** Path of the media the player is on, e.g. /media/2001/lz/1/index.m3u8. */
fun AppRule.playingPath(): String = player()?.currentMediaItem?.localConfiguration?.uri?.path.orEmpty()

private fun find(v: View): PlayerView? = when (v) {
    is PlayerView -> v
    is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
    else -> null
}
