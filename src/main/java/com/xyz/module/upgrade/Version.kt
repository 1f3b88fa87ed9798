package com.xyz.module.upgrade

import java.io.Serializable

/**
 * The version an upgrade offers, as the popup shows it: its name and its description.
 */
data class Version(val versionName: String?, val desc: String?) : Serializable
