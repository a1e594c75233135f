/*
 * Defines the app's events, where each subtype carries its own payload and fixes its EventType in
 * the constructor, so consumers can branch on eventType or match the subclass.
 */
package com.symetor.agent

import com.symetor.ui.theme.ReadingConfig

sealed class Event(val eventType: EventType) {
    data class ADStateChanged(val state: EventState) : Event(EventType.AD)
    data class AppConfigStateChanged(val state: EventState) : Event(EventType.AppConfig)
    data class RootRouterNavigationChanged(val state: EventState) : Event(EventType.RootRouterNavigation)
    data class Toast(val message: String) : Event(EventType.TOAST)
    /**
     * With no argument this event defaults to TOGGLE.
     */
    data class BookViewToggleUIEvent(val state: ToggleUIState = ToggleUIState.TOGGLE) : Event(EventType.BOOK_VIEW_TOGGLE_NAVIGATION)
    data class BookViewThemeChanged(val value: ReadingConfig) : Event(EventType.BOOK_VIEW_THEME_CHANGED)
    data class PromptToPlay(val granted: Boolean) : Event(EventType.PROMPT_TO_PLAY);
}
