/*
 * Gives callers one object for logging by tag and message; each level method forwards unchanged to
 * the matching android.util.Log call.
 */
package com.symetor.utils

import android.util.Log

/**
 * Thin wrapper over android.util.Log; println writes to standard output.
 */
object LogUtil {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    /**
     * t defaults to null, so callers with no exception log only the message.
     */
    fun e(tag: String, msg: String, t: Throwable? = null) {
        Log.e(tag, msg, t)
    }

    fun println(msg: Any?) {
        kotlin.io.println(msg)
    }
}
