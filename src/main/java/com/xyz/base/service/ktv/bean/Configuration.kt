/*
 * Carries settings as an immutable, Java-serializable value in which only mobileUrl may be null.
 */
package com.xyz.base.service.ktv.bean

import java.io.Serializable

data class Configuration(
    val downloadNum: Int,
    val songBlackList: List<Int>,
    val fileSize: Long,
    val duration: Long,
    val mobileUrl: String?
) : Serializable
