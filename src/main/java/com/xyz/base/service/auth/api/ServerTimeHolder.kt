/*
 * Estimates the current server time by adding the monotonic time elapsed since the last update to
 * the stored server time, so device clock changes don't affect it. Until a server time arrives,
 * callers fall back to the device clock. It also checks whether a URL's token window has passed.
 */
package com.xyz.base.service.auth.api

import android.net.Uri
import android.os.SystemClock
import com.xyz.base.utils.L

object ServerTimeHolder {

    private var mServerTime: Long? = null
    private var mSystemElapsedRealtime = SystemClock.elapsedRealtime()

    fun updateServerTime(serverTime: Long) {
        mServerTime = serverTime
        mSystemElapsedRealtime = SystemClock.elapsedRealtime()
    }

    fun getServerTimeMillis(): Long? {
        return mServerTime?.let { it + (SystemClock.elapsedRealtime() - mSystemElapsedRealtime) }
    }

    fun getTimeMillis(): Long {
        return getServerTimeMillis() ?: System.currentTimeMillis()
    }

    fun getServerTimeSec(): Long? {
        return getServerTimeMillis()?.div(1000)
    }

    fun getTimeSec(): Long {
        return getTimeMillis() / 1000
    }

    fun isVodUrlExpired(url: String, expiredTime: Long = 43200/* 12 hours */): Boolean {
        val expiredTimeFinal = expiredTime.coerceAtMost(43200)
        L.d("isVodUrlExpired >>> expiredTime: $expiredTimeFinal, url: $url")
        val l = getServerTimeSec() ?: (System.currentTimeMillis() / 1000)
        L.d("isVodUrlExpired >>> l: $l")
        // A URL without a token is treated as not expired.
        val token = Uri.parse(url).getQueryParameter("token") ?: return false
        val map = token.split("~").map {
            it.split("=")
        }.filter {
            it.size == 2
        }.mapNotNull {
            val first = it[0]
            val second = it[1].toLongOrNull() ?: return@mapNotNull null
            first to second
        }.toMap()
        val st = map["st"] ?: 0L
        val exp = map["exp"] ?: 0L
        // The window ends at st plus the allowed seconds, capped at exp and never before st. A
        // token lacking st and exp gives an empty range from 0 to 0 whose last is -1, so it counts
        // as expired.
        val end = (expiredTimeFinal + st).coerceAtMost(exp).coerceAtLeast(st)
        L.d("isVodUrlExpired >>> st: $st, exp: $exp, end: $end")
        val range = st until end
        return l >= range.last
    }
}
