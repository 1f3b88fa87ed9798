package com.xyz.base.service.app.bean

import java.io.Serializable

/** An app of the app store with its latest version. */
class AppBean(val bundleId: String, val version: Version) : Serializable {
    /**
     * mD5 may be null, so a version may come with no digest to check.
     */
    class Version(
        val versionCode: String,
        val versionNo: String,
        val versionUrl: String,
        val mD5: String?,
        val versionDescribe: String
    ) : Serializable
}
