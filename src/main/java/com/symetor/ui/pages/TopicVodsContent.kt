/*
 * Turns a navigation destination's "query" argument into a VodSection and shows TopicVodsPage for
 * that section's rank name and id. The shared-transition scope held from construction and the
 * animated scope given on each call are exposed to the page as composition locals.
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
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.symetor.config.argsToMap
import com.symetor.config.kson
import com.symetor.data.vmodel.VodSection
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@OptIn(ExperimentalSharedTransitionApi::class)
class TopicVodsContent(
    private val sharedScope: SharedTransitionScope,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animateScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing argument bundle or missing query argument becomes an empty string rather than
        // null.
        val queryString = backStackEntry.arguments?.getString("query") ?: ""
        val queryMap = argsToMap(queryString) as MutableMap<String, String>
        // The route arguments are turned into JSON and read back as the section object
        val section = kson.decodeFromString<VodSection>(Json.encodeToString(queryMap))
        // Fills the screen and pads its content below the status bar.
        Box(Modifier.fillMaxSize().statusBarsPadding()) {
            // Composables anywhere inside TopicVodsPage can read both scopes from these locals
            // without receiving them as parameters.
            CompositionLocalProvider(
                LocalSharedScope provides sharedScope,
                LocalAnimatedScope provides animateScope
            ) {
                TopicVodsPage(section.rankName, section.rankId, navController)
            }
        }
    }
}
