/*
 * Error callback for monitor deletions that only prints the stack trace.
 */
package com.xyz.base.reporter.action

object MonitorDeleteError : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
