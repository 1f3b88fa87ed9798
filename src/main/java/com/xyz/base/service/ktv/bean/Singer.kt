/*
 * Immutable singer record whose equality, hashing and copy() cover all nine properties,
 * serializable via java.io.
 */
package com.xyz.base.service.ktv.bean

import java.io.Serializable

data class Singer (
    val alia: String,
    val area: String,
    val describe: String,
    val name: String,
    val nameIndex: String,
    val picUrl: String,
    val sex: String,
    val singerId: Int,
    val status: Int

) : Serializable
