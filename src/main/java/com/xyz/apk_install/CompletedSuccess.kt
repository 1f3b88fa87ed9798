/*
 * Reports success to the given DSL with "DownloadCompleted".
 */
package com.xyz.apk_install

import com.xyz.collect.DSL

internal object CompletedSuccess : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        dsl.success("DownloadCompleted")
    }
}
