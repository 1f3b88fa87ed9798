/*
 * Logs a null message, then prints the throwable's stack trace.
 */
package com.xyz.base.reporter.action

import com.xyz.base.utils.L

object EndPqFailAction : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        L.i(null)
        e.printStackTrace()
    }
}
