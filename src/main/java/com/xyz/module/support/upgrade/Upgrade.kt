/*
 * Wraps an AppBean and derives upgrade settings from it. Version fields come straight from the
 * bean, while flags are parsed from key=value lines in its version description. Missing flags fall
 * back to fixed defaults.
 */
package com.xyz.module.support.upgrade

import android.os.Binder
import com.xyz.base.service.app.bean.AppBean
import java.io.Serializable

class Upgrade private constructor(private val appBean: AppBean) : Binder(), Serializable {

    /**
     * Reparsed on every getter call. For example, "force=false\ndesc=Bug fixes" gives force→false
     * and desc→Bug fixes; lines without '=' are dropped, and "a=b=c" maps a to b.
     */
    private fun parseVersionDescribe() = appBean.version
        .versionDescribe
        ?.lines()
        ?.filter { it.contains("=") }
        ?.map { it.split("=") }
        ?.map { it[0] to it[1] }
        ?.toMap() ?: mapOf()

    val packageName: String
        get() = appBean.bundleId

    /**
     * A code that is not numeric, e.g. "2.1", gives -1.
     */
    val versionCode: Long
        get() = appBean.version.versionCode.toLongOrNull() ?: -1

    val versionName: String
        get() = appBean.version.versionNo

    val md5CheckSum: String
        get() = appBean.version.mD5 ?: ""

    val url: String
        get() = appBean.version.versionUrl

    /**
     * toBoolean gives true only for "true" in any case. selfUpgrade and force default to true,
     * while autoDownload and autoInstall default to false.
     */
    val selfUpgrade: Boolean
        get() = parseVersionDescribe()["selfUpgrade"]?.toBoolean() ?: true

    val description: String
        get() = parseVersionDescribe()["desc"] ?: appBean.version.versionDescribe

    val force: Boolean
        get() = parseVersionDescribe()["force"]?.toBoolean() ?: true

    val autoDownload: Boolean
        get() = parseVersionDescribe()["autoDownload"]?.toBoolean() ?: false

    val autoInstall: Boolean
        get() = parseVersionDescribe()["autoInstall"]?.toBoolean() ?: false

    override fun toString(): String {
        return "Upgrade(versionCode=$versionCode, versionName=$versionName, selfUpgrade=$selfUpgrade, force=$force, autoDownload=$autoDownload, autoInstall=$autoInstall)"
    }

    companion object
}
