/*
 * Immutable serializable record whose equality and hashing compare all five constructor
 * properties.
 */
package com.xyz.base.service.ktv.bean

import java.io.Serializable

data class SingerSex (
    val data: String,
    val gcode: String,
    val mcode: String,
    val mname: String,
    val paramid: Int
) : Serializable
