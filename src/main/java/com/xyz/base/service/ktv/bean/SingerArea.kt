/*
 * Immutable serializable five-field record, with fields identical to SingerIndex and SingerSex.
 */
package com.xyz.base.service.ktv.bean

import java.io.Serializable

data class SingerArea (
    val data: String,
    val gcode: String,
    val mcode: String,
    val mname: String,
    val paramid: Int
) : Serializable
