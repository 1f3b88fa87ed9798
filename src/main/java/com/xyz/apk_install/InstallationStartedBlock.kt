/*
 * Calls dsl.success with the message "InstallationStarted" when invoked.
 */
package com.xyz.apk_install

import com.xyz.collect.DSL

//安装开始块
internal object InstallationStartedBlock : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        dsl.success("InstallationStarted")
    }
}
