package com.xyz.base.service.utils

import android.content.Context
import android.os.SystemClock

object Utils {
    /** An HTML page (a portal's or a proxy's) where the service's answer was expected. */
    fun isHtml(body: String): Boolean {
        val head = body.trimStart().take(64).lowercase()
        return head.startsWith("<!doctype html") || head.startsWith("<html")
    }

    /** The boot time (wall clock, ms) and the time since boot (ms). */
    fun obtainUptimePair(context: Context): Pair<Long, Long> {
        val uptime = SystemClock.elapsedRealtime()
        return (System.currentTimeMillis() - uptime) to uptime
    }
}
