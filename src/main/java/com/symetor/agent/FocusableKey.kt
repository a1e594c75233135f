/*
 * Names the focus targets; calling a key, as in NAVBAR(), returns its name string.
 */
package com.symetor.agent

enum class FocusableKey {
    SYSTEM_BAR, NAVBAR, CAROUSEL;
    operator fun invoke() = name
}
