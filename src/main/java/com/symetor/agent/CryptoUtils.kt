/*
 * Decrypts Base64 tokens with AESGcmMultiKey, trying several key versions in turn, and hashes
 * strings to lowercase hex SHA-256.
 */
package com.symetor.agent

import android.util.Base64
import com.pririvo.dataexp.micro.common.AESGcmMultiKey
import java.security.MessageDigest

object CryptoUtils {

    /**
     * 使用 AES 密钥解密 token。
     * - [encryptedBase64]：Base64 编码的加密 token。
     * - [keyIndex]：密钥索引。
     * - [ver]：优先尝试的密钥版本。
     */
    fun decryptTokenWithAes(encryptedBase64: String, keyIndex: Int, ver: Int): String {
        val encrypted = Base64.decode(encryptedBase64, Base64.DEFAULT)
        // 尝试的版本：优先使用指定 ver，其次尝试其余可用版本
        val versionsToTry = buildList {
            add(ver)
            for (v in AESGcmMultiKey.availableVersions()) {
                if (v != ver) add(v)
            }
        }
        var lastError: Throwable? = null
        for (v in versionsToTry) {
            try {
                // keyIndex is narrowed to a byte, so only its low 8 bits reach decrypt.
                return AESGcmMultiKey.decrypt(encrypted, keyIndex.toByte(), v)
            } catch (e: Throwable) {
                lastError = e
            }
        }
        // Throws the error from the last version tried.
        throw lastError ?: IllegalStateException("Failed to decrypt token with all AES key versions")
    }

    fun sha256Hex(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val bytes = digest.digest(input.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(bytes.size * 2)
        bytes.forEach {
            // Masks each byte to 0..255 and pads values below 16, so every byte gives two hex
            // digits; for example, -1 gives ff and 10 gives 0a.
            val v = it.toInt() and 0xFF
            if (v < 16) sb.append('0')
            sb.append(Integer.toHexString(v))
        }
        return sb.toString()
    }
}
