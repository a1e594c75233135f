/*
 * Converts a navigation destination's "query" argument into a QueryState and shows VodLibraryPage
 * inside composition locals that carry the shared-transition and animated scopes. The page pairs a
 * top app bar titled from that state with the library screen, and routes both its back icon and
 * system back to one navigate-back action.
 */
package com.symetor.ui.pages

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.symetor.config.argsToMap
import com.symetor.config.kson
import com.symetor.extension.safeNavigateBack
import com.symetor.ui.clips.DebouncedBackHandler
import com.symetor.ui.clips.ImmersiveTopBarWithBodyView
import com.symetor.ui.clips.VodLibraryScreen
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import unnamed.QueryState

@OptIn(ExperimentalSharedTransitionApi::class)
class VodLibraryContent(
    private val sharedScope: SharedTransitionScope,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animateScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // An absent argument bundle or query argument yields an empty string instead of null.
        val queryString = backStackEntry.arguments?.getString("query") ?: ""
        // The map's values are strings, so each entry reaches the JSON below as a string value.
        val queryMap = argsToMap(queryString) as MutableMap<String, String>
        // The route arguments are turned into JSON and read back as the query state
        val queryState = kson.decodeFromString<QueryState>(Json.encodeToString(queryMap))
        Box(Modifier.fillMaxSize().statusBarsPadding()) {
            // Descendants of VodLibraryPage read the two scopes from these locals rather than from
            // parameters.
            CompositionLocalProvider(
                LocalSharedScope provides sharedScope,
                LocalAnimatedScope provides animateScope
            ) {
                VodLibraryPage(queryState, navController)
            }
        }
    }
}

/**
 * 影视库页：返回栏 + 筛选分页网格。筛选条件由 VodLibraryViewModel 从同一路由参数 query 读取，
 * queryState 只用于标题。
 */
@Composable
fun VodLibraryPage(queryState: QueryState, navController: NavHostController) {
    // Keyed on navController, the same lambda is kept across recompositions and rebuilt only when
    // the controller changes; the back handler and the toolbar icon share it.
    val onBack = remember(navController) { { navController.safeNavigateBack() } }
    DebouncedBackHandler { onBack() }
    // The top bar's title comes from queryState.klass, while the body is VodLibraryScreen, which
    // is given no arguments here.
    ImmersiveTopBarWithBodyView(
        topBar = {
            TopAppBar(
                title = { Text(queryState.klass) },
                navigationIcon = { settingsPageBackButton(onBack) }
            )
        },
        bodyView = { VodLibraryScreen() }
    )
}
