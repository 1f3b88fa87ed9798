/*
 * Pairs subject fields with a generic list of content items.
 */
package com.xyz.base.service.ktv.bean

import java.io.Serializable

/**
 * Java serialization succeeds only when the list and each item are serializable.
 */
data class KtvSubjectInfo<T>(
    val alias: String,
    val company: String,
    val contentList: List<T>,
    val contentType: Long,
    val extendData: String,
    val seq: Long,
    val subName: String,
    val subjectBgimages: String,
    val subjectDesc: String,
    val subjectId: Long,
    val subjectName: String,
    val subjectPosters: String,
    val tags: String,
    val type: String
) : Serializable
