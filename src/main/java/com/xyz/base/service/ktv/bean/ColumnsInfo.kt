/*
 * Holds one column entry as an immutable, Java-serializable value that has no behaviour of its
 * own.
 */
package com.xyz.base.service.ktv.bean

import java.io.Serializable

/**
 * Every constructor field is non-null, so the generated equals, hashCode and copy cover all of
 * them, and isPay and isEffective are held as Int rather than Boolean.
 */
data class ColumnsInfo(
    val channelversion: String,
    val contentType: String,
    val contentversion: String,
    val cpId: Int,
    val cpType: Int,
    val effective: Int,
    val ext: String,
    val isEffective: Int,
    val isPay: Int,
    val logo: String,
    val logoDetail: String,
    val name: String,
    val operationTitle: String,
    val partnerId: String,
    val recommendedType: Int,
    val remark: String,
    val seq: Int,
    val supplierId: String,
    val targetArea: String,
    val targetTag: String,
    val uTime: Long
) : Serializable
