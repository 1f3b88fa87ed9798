/*
 * Immutable serializable value whose generated equality compares all five fields.
 */
package com.xyz.base.service.ktv.bean

import java.io.Serializable

data class SongLabel(
    val data: String,
    val gcode: String,
    val mcode: String,
    val mname: String,
    val paramid: Int
) : Serializable
