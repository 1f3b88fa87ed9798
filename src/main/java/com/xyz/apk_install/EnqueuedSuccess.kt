/*
 * Reports success to the given DSL with "DownloadEnqueued".
 */
package com.xyz.apk_install

import com.xyz.collect.DSL

internal object EnqueuedSuccess : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        dsl.success("DownloadEnqueued")
    }
}
