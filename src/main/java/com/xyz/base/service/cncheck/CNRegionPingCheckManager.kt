package com.xyz.base.service.cncheck

import android.content.Context
import com.xyz.base.utils.TimeElapsedValue
import com.xyz.block.BaseCnChecker
import com.xyz.block.PingCnChecker
import kotlinx.coroutines.runBlocking

/**
 * Whether this device is in the CN region by the ping check of PingCnChecker, asked at most once
 * a check interval (10 minutes, 10 seconds after a failed check, which counts as not in CN).
 */
object CNRegionPingCheckManager {
    private val sChecker = PingCnChecker()
    private var sResult: Pair<TimeElapsedValue<Boolean>, Long>? = null

    /**
     * Synchronized so that callers arriving together wait for one check instead of each running
     * their own.
     */
    @Synchronized
    fun isInCNRegion(context: Context): Boolean {
        // A stored answer is reused until the interval the checker gave with it has passed.
        sResult?.let { (value, interval) ->
            if (value.elapsedTime < interval) return value.value
        }
        // runBlocking holds the caller for the whole check, so this must not run on the main
        // thread.
        val result = runBlocking { sChecker.check(context) }
        // A failed check counts as not in CN.
        val isInCn = result is BaseCnChecker.CheckResult.Success && result.isInCn
        sResult = TimeElapsedValue(isInCn) to result.nextInterval
        return isInCn
    }
}
