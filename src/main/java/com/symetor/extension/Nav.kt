/*
 * Wraps NavController navigation with a debounce driven by one file-level timestamp that forward
 * and back calls share, so a back press within 450 ms of any accepted navigation is dropped, and a
 * forward call within 30 ms of one is ignored. Forward navigation skips the route already on top,
 * while back navigation pops and navigates to Home instead when the pop fails or leaves nothing.
 */
package com.symetor.extension

import android.os.SystemClock
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavOptionsBuilder
import com.symetor.config.Route
import com.symetor.utils.LogUtil

private var lastNavigationTime = 0L
private const val NAV_DEBOUNCE_MS = 30L
private const val BACK_DEBOUNCE_MS = 450L

private fun now(): Long = SystemClock.elapsedRealtime()


fun NavController.safeNavigate(
    route: String,
    builder: NavOptionsBuilder.() -> Unit = {}
) {
    val currentTime = now()
    // Example: a call at 1000 ms following one at 980 ms returns here without refreshing the
    // timestamp.
    if (currentTime - lastNavigationTime < NAV_DEBOUNCE_MS) return
    lastNavigationTime = currentTime

    val currentRoute = currentBackStackEntry?.destination?.route
    LogUtil.println("routing : $route  currentRoute :$currentRoute ${graph.hasRoute(route)}")
    if (currentRoute != route) {
        LogUtil.d("NavigationDebug", " on route: $route")
        try {
            navigate(route, builder)
        } catch (e: Exception) {
            LogUtil.e("NavError", "Failed to navigate $route: ${e.message}")
        }
    } else {
        LogUtil.d("NavigationDebug", "Already on route: $route")
    }
}

/**
 * ✅ 带基础防抖（避免连点造成返回错乱）
 * ✅ popBackStack 异常保护
 * ✅ 回退无结果时自动 fallback 到 Home
 *
 * 返回：是否“完成了回退或 fallback 跳转”
 */
fun NavController.safeNavigateBack(): Boolean {
    val currentTime = now()
    if (currentTime - lastNavigationTime < BACK_DEBOUNCE_MS) return false
    lastNavigationTime = currentTime

    val popped = try {
        popBackStack()
    } catch (t: Throwable) {
        LogUtil.e("NavError", "popBackStack failed: ${t.message}")
        false
    }

    val currentRoute = currentBackStackEntry?.destination?.route
    val homeRoute = Route.Home()

    // Fallback runs when the pop fails or leaves no destination; if Home is already current, the
    // pop result is returned unchanged.
    if (!popped || currentRoute == null) {
        if (currentRoute != homeRoute) {
            val ok = try {
                navigate(homeRoute) {
                    popUpTo(homeRoute) { inclusive = false }
                    launchSingleTop = true
                }
                true
            } catch (t: Throwable) {
                LogUtil.e("NavError", "Failed to fallback to Home: ${t.message}")
                false
            }

            if (ok) return true
        }
    }

    // When the fallback throws, this reports the original pop result.
    return popped
}

fun NavGraph.hasRoute(route: String): Boolean {
    return findNode(route) != null
}
