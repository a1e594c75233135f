/*
 * Names three toggle states for the UI: TOGGLE, TOGGLE_OFF and TOGGLE_ON.
 */
package com.symetor.agent

enum class ToggleUIState {
    TOGGLE, TOGGLE_OFF, TOGGLE_ON
}
