/*
 * Hashes the string's UTF-8 bytes with MD5 and returns lowercase hex digits.
 */
package com.symetor.ui.clips

import java.security.MessageDigest

fun md5(input: String): String {
    val md = MessageDigest.getInstance("MD5")
    return md.digest(input.toByteArray())
        .joinToString("") { "%02x".format(it) }
}
