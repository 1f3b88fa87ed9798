/*
 * Holds one album's catalogue metadata and an optional list of Play entries as an immutable,
 * Java-serializable record.
 */
package com.xyz.base.service.ktv.bean

import java.io.Serializable

/**
 * Only playList may be null; when it holds entries, each Play must itself be serializable or
 * writing the Song throws NotSerializableException.
 */
data class Song(
    val albumAlias: String,
    val albumDesc: String,
    val albumId: Int,
    val albumName: String,
    val albumTitle: String,
    val albumType: String,
    val area: String,
    val backgroundImg: String,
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
    val score: String,
    val year: String,
    val playList: List<Play>?
) : Serializable
