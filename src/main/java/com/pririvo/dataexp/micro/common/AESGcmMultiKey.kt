/*
 * Encrypts and decrypts UTF-8 strings with AES-256-GCM. Each message's key is derived by PBKDF2
 * from one base key, picked by a version row and an index within that row. encrypt draws a fresh
 * random salt and IV, derives the key, and packs salt, IV, a one-byte index and the GCM output
 * into one array. decrypt splits that array at the same offsets and repeats the derivation.
 * Callers must pass decrypt the same version used to encrypt, because the version is not stored in
 * the payload.
 */
package com.pririvo.dataexp.micro.common

import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.security.spec.KeySpec
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM 加解密工具（多密钥、多版本）
 */
object AESGcmMultiKey {

    /**
     * These lengths fix the layout that encrypt and decrypt share: salt at 0..15, IV at 16..27,
     * the index byte at 28, and the GCM output from 29 onward.
     */
    private const val SALT_LEN = 16
    private const val IV_LEN = 12
    private const val TAG_LEN = 16
    /**
     * Length in bytes; deriveKey asks PBKDF2 for KEY_LEN * 8 = 256 bits.
     */
    private const val KEY_LEN = 32  // AES-256
    private const val ITERATIONS = 10000

    // ================= 基础密钥系列（预置多个版本） =================
    // 每个版本是一个独立的 BASE_KEYS 数组
    private val BASE_KEYS: Array<Array<String>> = arrayOf(
        // ---- v1 系列 ----
        arrayOf(
            "BASE_KEY_V1_0", "BASE_KEY_V1_1", "BASE_KEY_V1_2", "BASE_KEY_V1_3", "BASE_KEY_V1_4",
            "BASE_KEY_V1_5", "BASE_KEY_V1_6", "BASE_KEY_V1_7", "BASE_KEY_V1_8", "BASE_KEY_V1_9"
        ),
        // ---- v2 系列 ----
        arrayOf(
            "BASE_KEY_V2_0", "BASE_KEY_V2_1", "BASE_KEY_V2_2", "BASE_KEY_V2_3", "BASE_KEY_V2_4",
            "BASE_KEY_V2_5", "BASE_KEY_V2_6", "BASE_KEY_V2_7", "BASE_KEY_V2_8", "BASE_KEY_V2_9"
        ),
    )
    // ===============================================================

    private fun randomBytes(len: Int): ByteArray {
        val b = ByteArray(len)
        SecureRandom().nextBytes(b)
        return b
    }

    /**
     * The same base key and salt always give the same key, so decrypt can rebuild the encryption
     * key from the stored salt.
     */
    private fun deriveKey(baseKey: String, salt: ByteArray): SecretKey {
        val f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        val spec: KeySpec = PBEKeySpec(baseKey.toCharArray(), salt, ITERATIONS, KEY_LEN * 8)
        val keyBytes = f.generateSecret(spec).encoded
        return SecretKeySpec(keyBytes, "AES")
    }

    /**
     * AES-GCM 加密（返回格式：
     * salt(16) + iv(12) + key_index(1) + ciphertext + tag(16)
     */
    fun encrypt(plaintext: String, realKeyIndex: Int, ver: Int): ByteArray {
        val salt = randomBytes(SALT_LEN)
        val iv = randomBytes(IV_LEN)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The 128-bit tag matches TAG_LEN; doFinal appends the 16-byte tag, so cipherText is the
        // plaintext byte length plus 16.
        val gcmSpec = GCMParameterSpec(128, iv)
        // An out-of-range ver or realKeyIndex throws ArrayIndexOutOfBoundsException here, before
        // any output is built.
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(BASE_KEYS[ver][realKeyIndex], salt), gcmSpec)
        val cipherText = cipher.doFinal(plaintext.toByteArray(StandardCharsets.UTF_8))

        val result = ByteArray(SALT_LEN + IV_LEN + 1 + cipherText.size)
        System.arraycopy(salt, 0, result, 0, SALT_LEN)
        System.arraycopy(iv, 0, result, SALT_LEN, IV_LEN)
        // Only the low 8 bits of the index are stored; every index into a 10-key row fits.
        result[SALT_LEN + IV_LEN] = realKeyIndex.toByte()
        System.arraycopy(cipherText, 0, result, SALT_LEN + IV_LEN + 1, cipherText.size)
        return result
    }

    // ================= AES-GCM 解密 =================
    fun decrypt(
        encrypted: ByteArray,
        keyIndex: Byte,
        ver: Int
    ): String {
        // The header alone is 29 bytes; GCM will still reject the input later if fewer than 16 tag
        // bytes follow it.
        require(encrypted.size > SALT_LEN + IV_LEN + 1) { "Encrypted payload too short" }

        val salt = ByteArray(SALT_LEN)
        val iv = ByteArray(IV_LEN)
        val cipherText = ByteArray(encrypted.size - (SALT_LEN + IV_LEN + 1))

        System.arraycopy(encrypted, 0, salt, 0, SALT_LEN)
        System.arraycopy(encrypted, SALT_LEN, iv, 0, IV_LEN)
        System.arraycopy(encrypted, SALT_LEN + IV_LEN + 1, cipherText, 0, cipherText.size)

        // Masking reads the byte as 0..255 instead of as a signed value, so a stored -1 becomes
        // 255.
        val embedded = encrypted[SALT_LEN + IV_LEN].toInt() and 0xFF

        val versionKeys = BASE_KEYS.getOrNull(ver)
            ?: throw IllegalStateException("Invalid key version: $ver")

        // 内嵌索引无效时回退到调用方给出的索引
        val realKeyIndex = when (embedded) {
            in versionKeys.indices -> embedded
            else -> keyIndex.toInt() and 0xFF
        }
        if (realKeyIndex !in versionKeys.indices)
            throw IllegalArgumentException("Key index out of range: $realKeyIndex for version $ver")
        val key = deriveKey(versionKeys[realKeyIndex], salt)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val gcmSpec = GCMParameterSpec(128, iv)
        cipher.init(Cipher.DECRYPT_MODE, key, gcmSpec)

        // doFinal verifies the tag; a wrong key, wrong version or altered byte throws
        // AEADBadTagException instead of returning text.
        val plain = cipher.doFinal(cipherText)
        return String(plain, StandardCharsets.UTF_8)
    }

    /**
     * 根据 app_id 计算 key_index
     */
    fun computeKeyIndex(appId: String, ver: Int): Int {
        // This sums UTF-16 code units, so the order of characters does not matter: "ab" gives 97 +
        // 98 = 195, and 195 % 10 = 5. An empty id gives 0.
        val sum = appId.fold(0) { acc, c -> acc + c.code }
        val versionKeys = BASE_KEYS.getOrNull(ver)
            ?: throw IllegalStateException("Invalid key version: $ver")
        return sum % versionKeys.size
    }

    /**
     * 获取所有可用版本
     */
    fun availableVersions(): IntRange = BASE_KEYS.indices
}
