/*
 * Reports failure to the given DSL with "DownloadEnqueueFailed".
 */
package com.xyz.apk_install

import com.xyz.collect.DSL

internal object EnqueueFailedFail : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        dsl.fail("DownloadEnqueueFailed")
    }
}
