/*
 * Four states: a default, pending, and the two outcomes success and error.
 */
package com.symetor.agent

enum class EventState {
    DEFAULT,
    PENDING,
    SUCCESS,
    ERROR
}
