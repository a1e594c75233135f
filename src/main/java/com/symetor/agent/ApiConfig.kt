/*
 * Holds the AES key version and lazily derives the app id from the Android id, then the key index
 * from both.
 */
package com.symetor.agent

import com.symetor.utils.getAndroidId
import com.pririvo.dataexp.micro.common.AESGcmMultiKey

object ApiConfig {
    /** AES 密钥版本号 */
    const val AES_KEY_VERSION = 0

    val APP_ID by lazy { getAndroidId() }

    /**
     * AES 密钥索引，由 AESGcmMultiKey.computeKeyIndex 计算得到。
     */
    val AES_KEY_INDEX by lazy { AESGcmMultiKey.computeKeyIndex(APP_ID, AES_KEY_VERSION) }
}
