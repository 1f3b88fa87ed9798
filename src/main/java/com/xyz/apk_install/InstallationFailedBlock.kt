/*
 * Calls dsl.fail with the message "InstallationFailed" when invoked.
 */
package com.xyz.apk_install

import com.xyz.collect.DSL

//安装失败块
internal object InstallationFailedBlock : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        dsl.fail("InstallationFailed")
    }
}
