/*
 * Checks three codecs directly, with no activity or server: route arguments survive a round trip
 * through Route.Topic's query, a log sign verifies only for the same secret, path and signed
 * query, and an AESGcmMultiKey payload opens with its key index.
 */
package com.symetor.core

import com.pririvo.dataexp.micro.common.AESGcmMultiKey
import com.symetor.agent.SignUtil
import com.symetor.config.argsToMap
import com.symetor.config.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The codecs every job's traffic rests on: route arguments, the log sign, the token payload cipher. */
class CoreCodecTest {
    @Test
    fun routeArgsRoundTrip() {
        val route = Route.Topic.withMapArgs(mapOf("id" to 1001, "name" to "a b|c\$d", "nid" to null))
        // The null nid is dropped and each value comes back as a string, with the name's space,
        // bar and dollar sign intact.
        assertEquals(mapOf("id" to "1001", "name" to "a b|c\$d"), argsToMap(route.substringAfter("query=")))
    }

    @Test
    fun signChecksOnlyTheSignedQuery() {
        val path = "/app/channel/startup_log"
        val sign = SignUtil.signUrl("secret", path, "a=1&b=2")
        assertTrue(SignUtil.checkSign("secret", path, "a=1&b=2&sign=$sign", sign))
        // Changing b, using another secret, or leaving sign out of the query each makes checkSign
        // false.
        assertFalse(SignUtil.checkSign("secret", path, "a=1&b=3&sign=$sign", sign))
        assertFalse(SignUtil.checkSign("other", path, "a=1&b=2&sign=$sign", sign))
        assertFalse(SignUtil.checkSign("secret", path, "a=1&b=2", sign))
    }

    @Test
    fun tokenPayloadDecryptsWithTheAppsKeyIndex() {
        val index = AESGcmMultiKey.computeKeyIndex("com.sxllk.mathlink", 0)
        val sealed = AESGcmMultiKey.encrypt("{\"k\":\"x\"}", index, 0)
        assertEquals("{\"k\":\"x\"}", AESGcmMultiKey.decrypt(sealed, index.toByte(), 0))
    }
}
