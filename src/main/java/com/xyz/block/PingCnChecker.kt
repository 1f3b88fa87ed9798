/*
 * Infers CN membership from reachability. It pings two hosts expected to fail and two expected to
 * answer, and returns Success(true) only if every host behaves as expected. An error thrown while
 * running ping gives a Failure to retry in 10 seconds.
 */
package com.xyz.block

import android.content.Context
import com.xyz.base.utils.L
import com.xyz.base.utils.SysPropUtil
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class PingCnChecker : BaseCnChecker(0L) {

    override suspend fun check(context: Context): CheckResult {
        return try {
            // Because of &&, once one host mismatches, the later hosts are not pinged and the
            // result is false.
            CheckResult.Success(listOf(
                "www.google.com" to false,
                "www.facebook.com" to false,
                "www.baidu.com" to true,
                "www.qq.com" to true,
            ).fold(true) { acc, (url, expected) ->
                // a setting: the system property sys.cn.ping.host takes the place of every host
                acc && testPing(SysPropUtil.get("sys.cn.ping.host", "").ifEmpty { url }) == expected
            }, 10.minutes.inWholeMilliseconds)
        } catch (t: Throwable) {
            L.w("ping check failed: $t, delay 10s to retry")
            return CheckResult.Failure(t, 10.seconds.inWholeMilliseconds)
        }
    }

    private fun testPing(url: String): Boolean {
        val cmd = "ping -c 3 $url"
        val ps = Runtime.getRuntime().exec(cmd)
        // readText blocks until ping closes its output. Spaces and line breaks are stripped so
        // "100% packet loss" matches as one token.
        val result = ps.inputStream.bufferedReader().readText()
            .replace(" ", "")
            .replace("\r", "")
            .replace("\n", "")
        ps.destroy()
        // 100% packet loss
        return !result.contains("100%packetloss")
    }

}
