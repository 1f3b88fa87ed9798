/*
 * Calls dsl.success with the message "InstallationEnded" when invoked.
 */
package com.xyz.apk_install

import com.xyz.collect.DSL

//安装完成块
internal object InstallationEndedBlock : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        dsl.success("InstallationEnded")
    }
}
