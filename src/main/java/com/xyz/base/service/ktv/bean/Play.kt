/*
 * Carries one video's playback details as a serializable value.
 */
package com.xyz.base.service.ktv.bean

import java.io.Serializable

/**
 * The last six properties are nullable, so callers must null-check them.
 */
data class Play(
    val duration: Int,
    val fileSize: Long,
    val playUrlList: String,
    val videoId: Int,
    val accIndex: Int,
    val originalIndex: Int,
    val h: Int?,
    val t: String?,
    val w: Int?,
    val x: Int?,
    val y: Int?,
    val showMask: Int?
) : Serializable
