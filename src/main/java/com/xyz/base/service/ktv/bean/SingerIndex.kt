/*
 * Immutable serializable record, never equal to a SingerArea with identical field values.
 */
package com.xyz.base.service.ktv.bean

import java.io.Serializable

data class SingerIndex (
    val data: String,
    val gcode: String,
    val mcode: String,
    val mname: String,
    val paramid: Int
) : Serializable
