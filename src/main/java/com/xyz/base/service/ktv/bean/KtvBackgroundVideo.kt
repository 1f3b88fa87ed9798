package com.xyz.base.service.ktv.bean

import java.io.Serializable

/**
 * All fields are non-null with no defaults, so every value must be supplied when constructing;
 * flags such as hasFinished and havaDolby are Long rather than Boolean, and contentId equality
 * drives data-class equals only together with every other field.
 */
data class KtvBackgroundVideo(
    val albumDesc: String,  //媒资描述/文稿
    val albumTitle: String, //媒资名称
    val albumType: String,  //媒资分类
    val backgroundImg: String, //背景图
    val blueRayImg: String, //蓝光图
    val contentId: Long, //媒资Id
    val contentName: String,  //媒资名称
    val contentPosters: String,  //媒资海报
    val contentType: Long,  //媒资类型
    val cornerMark: String,  //角标
    val definition: Long,  //蓝光清晰度标记
    val episodeTotal: String,  //电视剧总集数
    val episodeUpdated: String,  //电视剧最大集数
    val hasFinished: Long,  //是否完结
    val havaDolby: Long, //杜比声音
    val havaMultilingual: Long,  //支持多语言
    val haveMultitrack: Long, //判断是否支持多音轨
    val isAlbum: Long,
    val labels: String,
    val mainActors: String, //影片主角
    val mediaType: String,
    val picUrl: String,
    val score: String, //得分
    val videoUrl: String  //视频播放链接
) : Serializable
