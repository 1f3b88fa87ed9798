/*
 * Holds one channel's fields as an immutable, Serializable value whose equality and hashCode
 * compare every property.
 */
package com.xyz.base.service.ktv.bean

import java.io.Serializable

data class KtvChannelBean(
    val businessType: Int,
    val channelId: Int,
    val channelName: String,
    val channelTitle: String,
    val extendData: String,
    val picUrl: String,
    val seq: Int,
    val version: String,
) : Serializable
