/*
 * Pairs a focus key with an untyped payload that receivers must cast.
 */
package com.symetor.agent

data class FocusEventData(
    val key: FocusableKey,
    val value: Any?
)
