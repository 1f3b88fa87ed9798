/*
 * Holds one album or song record as an immutable value: text fields, integer counts and flags, and
 * lists of KtvBackgroundVideo, KrcBean and Play entries, with generated equality and copy over
 * every field.
 */
package com.xyz.base.service.ktv.bean

import com.xyz.base.service.vod.bean.KrcBean
import java.io.Serializable

/**
 * Java serialization of an instance also writes all three lists, so their element types must be
 * Serializable or writing fails.
 */
data class SongInfo(
        val albumAlias: String,
        val albumDesc: String,
        val albumId: Int,
        val albumName: String,
        val albumTitle: String,
        val albumType: String,
        val area: String,
        val backgroundImg: String,
        val backgroundList: List<KtvBackgroundVideo>,
        val kmList: List<KrcBean>,
        val blueRayImg: String,
        val contentType: String,
        val definition: Int,
        val down: Int,
        val focus: String,
        val havaDolby: Int,
        val havaMultilingual: Int,
        val haveMultitrack: Int,
        val labels: String,
        val language: String,
        val mainActors: String,
        val picUrl: String,
        val playCounts: Int,
        val playList: List<Play>,
        val score: String,
        val year: String
) : Serializable
