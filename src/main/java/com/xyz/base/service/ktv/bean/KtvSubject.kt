/*
 * Carries one subject's descriptive fields as an immutable value that Java serialization can write
 * and read.
 */
package com.xyz.base.service.ktv.bean

import java.io.Serializable

/**
 * No field accepts null.
 */
data class KtvSubject(
    val alias: String,
    val contentType: Int,
    val seq: Int,
    val subName: String,
    val subjectBgimages: String,
    val subjectDesc: String,
    val subjectId: Int,
    val subjectName: String,
    val subjectPosters: String,
    val tags: String,
    val type: String,
    val extendData: String
) : Serializable
