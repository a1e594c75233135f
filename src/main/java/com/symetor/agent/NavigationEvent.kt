/*
 * Closed set of navigation requests; a when over it covers all five cases without an else branch.
 */
package com.symetor.agent

sealed class NavigationEvent {
    data class NavigateTo(val route: String) : NavigationEvent()
    data class NavigateNew(val route: String) : NavigationEvent()
    data object Back : NavigationEvent()
    data object ShowAward : NavigationEvent()
    data class ExitPopup(val data: NavigationEventData) : NavigationEvent()
}
