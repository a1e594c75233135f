/*
 * Integer result codes returned by an API: zero means success, negative values mean failures.
 */
package com.symetor.agent

object ApiCode {
    /** 成功 */
    const val OK = 0

    /** AppId校验失败 */
    const val APP_ID_INVALID = -7

    /** 密钥校验失败 */
    const val HASH_INVALID = -8

    /** 操作过于频繁 */
    const val TOO_MANY = -9

    /** 时间误差过大 */
    const val TIMESTAMP_ERROR = -10
}
