/*
 * Key and untyped value carried by the ExitPopup event.
 */
package com.symetor.agent

data class NavigationEventData(
    val key: String,
    val value: Any?
)
