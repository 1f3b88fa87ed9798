/*
 * Callback that hands the label "DownloadFailed" to the DSL's fail call.
 */
package com.xyz.apk_install

import com.xyz.collect.DSL

internal object DownloadFailedBundleFail : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        dsl.fail("DownloadFailed")
    }
}
