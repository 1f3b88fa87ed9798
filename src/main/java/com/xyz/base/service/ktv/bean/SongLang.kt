/*
 * Same shape as SongLabel: a serializable value compared across all five fields.
 */
package com.xyz.base.service.ktv.bean

import java.io.Serializable

data class SongLang(
    val data: String,
    val gcode: String,
    val mcode: String,
    val mname: String,
    val paramid: Int
) : Serializable
