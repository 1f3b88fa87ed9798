/*
 * Cancels the DSL with the fixed message DownloadCanceled and holds no state.
 */
package com.xyz.apk_install

import com.xyz.collect.DSL

internal object OnDownloadCanceledBlock : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        dsl.cancel("DownloadCanceled")
    }
}
