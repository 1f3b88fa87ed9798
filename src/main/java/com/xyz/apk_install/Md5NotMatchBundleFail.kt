/*
 * Callback that hands the label "DownloadFileMd5NotMatch" to the DSL's fail call.
 */
package com.xyz.apk_install

import com.xyz.collect.DSL

internal object Md5NotMatchBundleFail : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        dsl.fail("DownloadFileMd5NotMatch")
    }
}
