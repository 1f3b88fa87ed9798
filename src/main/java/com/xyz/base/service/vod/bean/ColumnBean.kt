/*
 * Holds the fields of one column record as a Bean data class, with no logic of its own.
 */
package com.xyz.base.service.vod.bean

import com.xyz.base.utils.support.Bean

/**
 * Properties typed Any? may hold any value or null, while every other property is non-null; uTime
 * is the only Long.
 */
data class ColumnBean constructor(
    val cTime: Any?,
    val channelversion: String,
    val contentConfig: Any?,
    val contentType: String,
    val contentversion: String,
    val count: Any?,
    val cpId: Int,
    val cpType: Int,
    val effective: Int,
    val ext: String,
    val isEffective: Int,
    val isPay: Int,
    val loadPic: Any?,
    val logo: String,
    val logoDetail: String,
    val logoLight: Any?,
    val name: String,
    val operationTitle: String,
    val packageId: Any?,
    val packageType: Any?,
    val partnerId: String,
    val pricePic: Any?,
    val recommendedType: Int,
    val remark: String,
    val seq: Int,
    val supplierId: String,
    val targetArea: String,
    val targetTag: String,
    val uTime: Long,
    val unLogo: Any?
) : Bean
