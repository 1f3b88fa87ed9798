/*
 * Monitor upload error callback that only prints the stack trace.
 */
package com.xyz.base.reporter.action

object MonitorUploadError : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
