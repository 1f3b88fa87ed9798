/*
 * Handles a heartbeat failure only by printing the throwable's stack trace.
 */
package com.xyz.base.reporter.action

object EndHeartBeatErrorAction : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
