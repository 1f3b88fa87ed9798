/*
 * Callback that hands the label "DownloadStarted" to the DSL's success call.
 */
package com.xyz.apk_install

import com.xyz.collect.DSL

internal object DownloadStartedBundleSuccess : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        dsl.success("DownloadStarted")
    }
}
