/*
 * Categories that EventBus.subscribe compares with each event's eventType to narrow a
 * subscription.
 */
package com.symetor.agent

enum class EventType {
    AppConfig,
    AD,
    BOOK_VIEW_THEME_CHANGED,
    RootRouterNavigation,
    BOOK_VIEW_TOGGLE_NAVIGATION,
    TOAST,
    PROMPT_TO_PLAY
}
