/*
 * Wraps the history page as a composable function object that passes on its navigation controller.
 */
package com.symetor.ui.pages

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

class HistoryContent(
    private val navController: NavHostController
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        HistoryPage(navController)
    }
}
