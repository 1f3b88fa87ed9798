/*
 * Logs each received time value as info text and has no other effect.
 */
package com.xyz.base.reporter.action

import com.xyz.base.utils.L

object MonitorLogTime : (Long) -> Unit {
    override fun invoke(time: Long) {
        L.i(time.toString())
    }
}
