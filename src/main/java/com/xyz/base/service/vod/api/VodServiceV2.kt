/*
 * Declares Retrofit GET endpoints for video-on-demand data: related albums, keyword search,
 * filtered listings, background loop videos, channel content and lyric files. Each method returns
 * a Flowable whose body is wrapped in DATA and RESULT, and list endpoints use PAGE for paged
 * results. Every method carries a RequestConfig that pairs its own BuzCodeType with
 * DecryptType.COMMON. Only the last three methods also carry a Cache annotation, each set to
 * ServiceCacheStrategy.None.
 */
package com.xyz.base.service.vod.api

import com.xyz.base.service.rxcache.Cache
import com.xyz.base.service.rxcache.ServiceCacheStrategy
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.DATA
import com.xyz.base.service.svc.DecryptType
import com.xyz.base.service.svc.PAGE
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.RequestConfig
import com.xyz.base.service.vod.bean.AlbumBean
import com.xyz.base.service.vod.bean.ChannelContentBean
import com.xyz.base.service.vod.bean.KrcBean
import com.xyz.base.service.vod.bean.LoopVideoBean
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit appends each Query argument to the relative path and URL-encodes its value, so keywords
 * or filter text with spaces or symbols is escaped before sending. getChannelContentV2 instead
 * puts its four arguments into the path template: pageNo 1, pageSize 20, channelid 5 and platform
 * 2 give /video-operation/api/a/channel_content/1-20-5-2.json. Platform is a String in the query
 * methods but an Int in that path method. getFilter also sends a standard Cache-Control header
 * that allows public caching for 3600 seconds, plus a custom Xyz-Force-Cache header with the same
 * value.
 */
interface VodServiceV2 {

    /**
     * 相关推荐
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_RECOMMENDATION_V2, decryptType = DecryptType.COMMON)
    @GET("/v/api/a/relation.json")
    fun getRelation(
        @Query("adult") adult: Int,
        @Query("albumId") albumId: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("platform") platform: String,
        @Query("procode") procode: String
    ): Flowable<DATA<RESULT<PAGE<AlbumBean>>>>

    /**
     * 搜索
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_SEARCH_V2, decryptType = DecryptType.COMMON)
    @GET("/v/api/a/query.json")
    fun getQuery(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("keywords") keywords: String,
        @Query("procode") procode: String,
        @Query("contentType") contentType: String,
        @Query("platform") platform: String,
        @Query("adult") adult: Int
    ): Flowable<DATA<RESULT<PAGE<AlbumBean>>>>

    /**
     * 二级筛选
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_FILTER_V2, decryptType = DecryptType.COMMON)
    @GET("/v/api/a/screen.json")
    @Headers("cache-control: public, max-age=3600", "Xyz-Force-Cache: 3600")
    fun getFilter(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("procode") procode: String,
        @Query("filter") filter: String,
        @Query("keywords") keywords: String,
        @Query("adult") adult: Int
    ): Flowable<DATA<RESULT<PAGE<AlbumBean>>>>

    /**
     * 背景内容
     */
    @Cache(strategy = ServiceCacheStrategy.None)
    @RequestConfig(buzCodeType = BuzCodeType.GET_LOOP_VIDEO, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/background_content.json")
    fun getBackgroundContent(
            @Query("pageNo") pageNo: Int,
            @Query("pageSize") pageSize: Int,
            @Query("platform") platform: String,
            @Query("procode") procode: String
    ): Flowable<DATA<RESULT<PAGE<LoopVideoBean>>>>

    /**
     * 首页栏目内容
     */
    @Cache(strategy = ServiceCacheStrategy.None)
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNEL_CONTENT_V2, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/a/channel_content/{pageNo}-{pageSize}-{channelid}-{platform}.json")
    fun getChannelContentV2(
            @Path("pageNo") pageNo: Int,
            @Path("pageSize") pageSize: Int,
            @Path("channelid") channelid: Int,
            @Path("platform") platform: Int
    ): Flowable<DATA<RESULT<ChannelContentBean>>>

    /**
     * krc 歌词文件
     */
    @Cache(strategy = ServiceCacheStrategy.None)
    @RequestConfig(buzCodeType = BuzCodeType.GET_KRC_FILE, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/krc.json")
    fun getKrc(@Query("videoId") videoId: Long): Flowable<DATA<RESULT<List<KrcBean>>>>
}
