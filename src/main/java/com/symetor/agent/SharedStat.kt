/*
 * Four states for a load: not started, loading, succeeded and failed.
 */
package com.symetor.agent

enum class SharedStat {
    NONE, Loading, Success, Error
}
