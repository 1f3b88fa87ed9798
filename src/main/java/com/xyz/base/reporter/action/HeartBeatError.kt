/*
 * Heartbeat error callback that only prints the throwable's stack trace.
 */
package com.xyz.base.reporter.action

object HeartBeatError : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
