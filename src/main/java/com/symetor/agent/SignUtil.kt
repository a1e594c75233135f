/*
 * Computes HMAC-SHA256 signatures as uppercase hex, keyed by the secret's UTF-8 bytes. signUrl
 * signs the path and query with a fixed "&sign={__}" placeholder appended. checkSign rebuilds that
 * same text by putting the placeholder back in place of the received sign, recomputes the
 * signature and compares the two.
 */
package com.symetor.agent

import java.nio.charset.Charset
import java.security.MessageDigest

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object SignUtil {
    private val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')
    const val ENCODING: String = "UTF-8"
    const val HMAC_SHA256 = "HmacSHA256"

    private fun bytes2HexString(bytes: ByteArray?): String {
        if (bytes == null) {
            return ""
        } else {
            val len = bytes.size
            if (len <= 0) {
                return ""
            } else {
                val chars = CharArray(len shl 1)
                var k = 0

                for (i in 0 until len) {
                    val b = bytes[i].toInt()
                    // Each byte becomes two digits, high nibble first; for byte -1, the shift and
                    // the mask give 15 for both halves, so it prints "FF".
                    chars[k++] = HEX_DIGITS[(b ushr 4) and 15]
                    chars[k++] = HEX_DIGITS[b and 15]
                }

                return String(chars)
            }
        }
    }

    fun signUrl(secret: String, path: String, query: String): String {
        var q = query
        q = "$path$q"
        // E.g. path "/a" with query "?x=1" signs the text "/a?x=1&sign={__}".
        q = "$q&sign={__}"
        return sign(secret, q)
    }

    fun checkSign(secret: String, path: String, query: String, sign: String): Boolean {
        var q = query
        if (q.indexOf("&sign=") == -1) {
            return false
        } else {
            // Only "&sign=" followed by the given sign is swapped for the placeholder, so the
            // rebuilt text equals what signUrl signed only when the query carries that same sign.
            q = path + q.replace("&sign=" + sign, "&sign={__}", false)
            val sign1 = sign(secret, q)
            return MessageDigest.isEqual(
                sign1.toByteArray(Charset.forName("UTF-8")),
                sign.toByteArray(Charset.forName("UTF-8"))
            )
        }
    }

    fun sign(secret: String, data: String): String {
        try {
            val sha256 = Mac.getInstance("HmacSHA256")
            sha256.init(
                SecretKeySpec(
                    secret.toByteArray(Charset.forName("UTF-8")), 0, secret.toByteArray(
                        Charset.forName("UTF-8")
                    ).size, "HmacSHA256"
                )
            )
            val source = data.toByteArray(Charset.forName("UTF-8"))
            return bytes2HexString(sha256.doFinal(source))
        } catch (e: Exception) {
            // Any failure in Mac setup or hashing is rethrown unchecked.
            throw RuntimeException(e)
        }
    }
}
