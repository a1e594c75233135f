@file:JvmName("RetrofitIntercepterKt")

package com.symetor.agent

/**
 * 判断是否需要重新刷新 Token
 * @param code 服务器返回的业务码
 */
fun shouldRefreshToken(code: Int): Boolean {
    // These are server business codes, not HTTP status codes. Any other code returns false.
    return code == -7 || code == -8
}

/**
 * 判断是否需要轻量重试请求
 */
fun shouldRetryLightly(code: Int): Boolean {
    return code == -9 || code == -10
}
