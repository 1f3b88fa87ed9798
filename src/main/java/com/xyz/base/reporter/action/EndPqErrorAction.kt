/*
 * Handles an error only by printing the throwable's stack trace.
 */
package com.xyz.base.reporter.action

object EndPqErrorAction : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }

}
