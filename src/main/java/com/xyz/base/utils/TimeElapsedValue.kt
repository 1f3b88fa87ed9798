/*
 * Pairs a value with the elapsed-realtime clock reading taken when it is built, so elapsedTime
 * gives milliseconds since creation.
 */
package com.xyz.base.utils

import android.os.SystemClock

data class TimeElapsedValue<T>(
    val value: T
) {

    private val mElapsedTimeOfCreated = SystemClock.elapsedRealtime()

    val elapsedTime: Long
        get() = SystemClock.elapsedRealtime() - mElapsedTimeOfCreated

    override fun toString(): String {
        return "TimeElapsedValue[$value, $elapsedTime]"
    }

}
