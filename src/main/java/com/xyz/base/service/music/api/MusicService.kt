/*
 * Declares the Retrofit endpoints for music dispatch, channel lists, channel content, filtering,
 * search, related albums, album details, singers and singer albums. Every method returns an RxJava
 * Flowable except audDispatchV2, which sends the same dispatch POST as audDispatch but returns a
 * Retrofit Call. Channel content and channel lists each come in four variants that hit one URL
 * template and differ only in caching: a @Cache timeout strategy, HTTP cache headers, a cache-only
 * strategy and a remote-only strategy. Each @RequestConfig sets a business code and usually a
 * decrypt type, while getQueryAudio and getRelation carry no @RequestConfig.
 */
package com.xyz.base.service.music.api

import com.xyz.base.service.ktv.bean.Singer
import com.xyz.base.service.live.bean.DispatchBean
import com.xyz.base.service.rxcache.Cache
import com.xyz.base.service.rxcache.ServiceCacheStrategy
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.DATA
import com.xyz.base.service.svc.DecryptType
import com.xyz.base.service.svc.PAGE
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.RequestConfig
import com.xyz.base.service.vod.bean.AlbumBean
import com.xyz.base.service.vod.bean.AlbumDetailBean
import com.xyz.base.service.vod.bean.ChannelBean

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 音乐首页、专辑页、排行榜页、歌手探测接口
 *
 */
interface MusicService {

    /**
     * 音乐首页分发
     * @param productCode 产品编码
     * @param deviceModel 设备型号，没有传0，未知传unknow
     * @param isp 联通移动电信中文（可空）
     */
    @RequestConfig(buzCodeType = BuzCodeType.MU_DISPATCH, decryptType = DecryptType.DEVICE_RELATED)
    @POST("/api/p/url/v2/auddispatch")
    @Headers("Content-type:text/plain;charset=UTF-8")
    fun audDispatch(
        @Query("productcode") productCode: String, @Query("devicemodel") deviceModel: String,
        @Query("isp") isp: String, @Body body: RequestBody
    ): Flowable<RESULT<DispatchBean>>

    /**
     * 音乐首页分发
     * @param productCode 产品编码
     * @param deviceModel 设备型号，没有传0，未知传unknow
     * @param isp 联通移动电信中文（可空）
     */
    @RequestConfig(buzCodeType = BuzCodeType.MU_DISPATCH, decryptType = DecryptType.DEVICE_RELATED)
    @POST("/api/p/url/v2/auddispatch")
    @Headers("Content-type:text/plain;charset=UTF-8")
    fun audDispatchV2(
        @Query("productcode") productCode: String, @Query("devicemodel") deviceModel: String,
        @Query("isp") isp: String, @Body body: RequestBody
    ): Call<RESULT<DispatchBean>>

    /**
     * 查频道下内容.我的内容或其他列表内容。
     *
     * @param pageNo    起始页
     * @param pageSize  页大小
     * @param channelId 频道ID
     * @param platform  0: 自动， 1: 标清， 2: 高清， 3: 全高清， 4: 4K， 5: 3D
     */
    @Cache(
        cachePrefix = "getAudioChannelContent",
        strategy = ServiceCacheStrategy.OnlyCacheTimeout
    )
    /**
     * Default content variant: strategy OnlyCacheTimeout under prefix getAudioChannelContent. The
     * four path values fill the template in order, so (1, 20, 5, 0) requests
     * /video-operation/api/aud/classify_content/1/20/5/0.json.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNEL_CONTENT, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/aud/classify_content/{pageNo}/{pageSize}/{channelId}/{platform}.json")
    fun getChannelContent(
        @Path("pageNo") pageNo: Int,
        @Path("pageSize") pageSize: Int,
        @Path("channelId") channelId: Int,
        @Path("platform") platform: Int
    ): Flowable<DATA<RESULT<PAGE<AlbumBean>>>>

    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNEL_CONTENT_CACHE_3600S, decryptType = DecryptType.COMMON)
    @Headers("cache-control: public, max-age=3600", "Xyz-Force-Cache: 3600")
    @GET("/video-operation/api/aud/classify_content/{pageNo}/{pageSize}/{channelId}/{platform}.json")
    fun getChannelContentCache3600s(
        @Path("pageNo") pageNo: Int,
        @Path("pageSize") pageSize: Int,
        @Path("channelId") channelId: Int,
        @Path("platform") platform: Int
    ): Flowable<DATA<RESULT<PAGE<AlbumBean>>>>

    /**
     * Same URL template and cachePrefix as getChannelContent; only the strategy, OnlyCache, and
     * the business code differ.
     */
    @Cache(
        cachePrefix = "getAudioChannelContent",
        strategy = ServiceCacheStrategy.OnlyCache
    )
    /**
     * Each caching variant gets its own buzCodeType even though the URL is identical, so the
     * variants stay distinguishable by business code.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNEL_CONTENT_CACHE_ONLY, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/aud/classify_content/{pageNo}/{pageSize}/{channelId}/{platform}.json")
    fun getChannelContentFromCache(
        @Path("pageNo") pageNo: Int,
        @Path("pageSize") pageSize: Int,
        @Path("channelId") channelId: Int,
        @Path("platform") platform: Int
    ): Flowable<DATA<RESULT<PAGE<AlbumBean>>>>

    /**
     * Strategy OnlyRemote under the shared getAudioChannelContent prefix. Annotation arguments are
     * named, so listing strategy before cachePrefix has no effect. Parameters match the other
     * three variants, so a caller can switch caching mode without changing arguments.
     */
    @Cache(
        strategy = ServiceCacheStrategy.OnlyRemote,
        cachePrefix = "getAudioChannelContent"
    )
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNEL_CONTENT_REMOTE_ONLY, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/aud/classify_content/{pageNo}/{pageSize}/{channelId}/{platform}.json")
    fun getChannelContentFromNetworkAndCache(
        @Path("pageNo") pageNo: Int,
        @Path("pageSize") pageSize: Int,
        @Path("channelId") channelId: Int,
        @Path("platform") platform: Int
    ): Flowable<DATA<RESULT<PAGE<AlbumBean>>>>

    /**
     * 获取分类频道.
     *
     * @param columnId 分类ID
     * @param platform 0: 自动， 1: 标清， 2: 高清， 3: 全高清， 4: 4K， 5: 3D
     */
    @Cache(
        cachePrefix = "getMusicChannels",
        strategy = ServiceCacheStrategy.OnlyCacheTimeout
    )
    /**
     * Channel list for a column, e.g. (3, 0) requests /video-operation/api/aud/channel/3/0.json.
     * The result is a plain List rather than a PAGE, so there is no paging. Uses prefix
     * getMusicChannels with strategy OnlyCacheTimeout.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNELS, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/aud/channel/{columnId}/{platform}.json")
    fun getChannels(
        @Path("columnId") columnId: Int,
        @Path("platform") platform: Int
    ): Flowable<DATA<RESULT<List<ChannelBean>>>>

    /**
     * Header-cached twin of getChannels with a 600 second window, shorter than the 3600 seconds
     * used for channel content and filtering.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNELS_CACHE_600S, decryptType = DecryptType.COMMON)
    @Headers("cache-control: public, max-age=600", "Xyz-Force-Cache: 600")
    @GET("/video-operation/api/aud/channel/{columnId}/{platform}.json")
    fun getChannelsCache600s(
        @Path("columnId") columnId: Int,
        @Path("platform") platform: Int
    ): Flowable<DATA<RESULT<List<ChannelBean>>>>

    /**
     * Same URL and getMusicChannels prefix as getChannels, with strategy OnlyCache and its own
     * business code.
     */
    @Cache(
        cachePrefix = "getMusicChannels",
        strategy = ServiceCacheStrategy.OnlyCache
    )
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNELS_CACHE_ONLY, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/aud/channel/{columnId}/{platform}.json")
    fun getChannelsFromCache(
        @Path("columnId") columnId: Int,
        @Path("platform") platform: Int
    ): Flowable<DATA<RESULT<List<ChannelBean>>>>

    /**
     * Remote-only variant of the channel list under the same getMusicChannels prefix and URL as
     * the other three.
     */
    @Cache(
        cachePrefix = "getMusicChannels",
        strategy = ServiceCacheStrategy.OnlyRemote
    )
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNELS_REMOTE_ONLY, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/aud/channel/{columnId}/{platform}.json")
    fun getChannelsFromNetworkAndCache(
        @Path("columnId") columnId: Int,
        @Path("platform") platform: Int
    ): Flowable<DATA<RESULT<List<ChannelBean>>>>


    /**
     * 音乐分类筛选接口
     * @param pageNo 分页
     * @param pageSize 获取多少条数据
     * @param procode 产品编码
     * @param filter 筛选json，由音乐首页分发返回
     */
    @RequestConfig(
        buzCodeType = BuzCodeType.GET_FILTER_V2,
        decryptType = DecryptType.COMMON
    )
    /**
     * The filter JSON string goes in a query parameter, so Retrofit percent-encodes its braces,
     * quotes and commas. Paging goes in query parameters here rather than in path segments.
     * Responses are header-cached for 3600 seconds.
     */
    @Headers("cache-control: public, max-age=3600", "Xyz-Force-Cache: 3600")
    @GET("/v/api/a/aud/screen.json")
    fun getFilter(
        @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int,
        @Query("procode") procode: String, @Query("filter") filter: String
    ): Flowable<DATA<RESULT<PAGE<AlbumBean>>>>

    /**
     * 根据关键字搜索所有音乐。
     *
     * @param keywords  名字关键字
     * @param procode  产品标识码
     * @param pageNo    起始页
     * @param pageSize  页大小
     */
    @POST("/v/api/a/aud/query.json")
    fun getQueryAudio(
        @Query("keywords") keywords: String, @Query("procode") procode: String,
        @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int
    ): Flowable<DATA<RESULT<PAGE<AlbumBean>>>>


    /**
     * 查询相关内容。
     *
     * @param procode 产品标识码
     * @param albumId   相关的专辑ID。来源于相关字段。
     * @param pageNo    起始页
     * @param pageSize  页大小
     */
    @POST("/v/api/a/aud/relation.json")
    fun getRelation(
        @Query("procode") procode: String, @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int, @Query("albumId") albumId: Int
    ): Flowable<DATA<RESULT<PAGE<AlbumBean>>>>


    @RequestConfig(
        buzCodeType = BuzCodeType.GET_ALBUM_DETAIL2,
        decryptType = DecryptType.COMMON
    )
    @GET("/video-operation/api/aud/audAlbumInfo/{albumId}/{platform}.json")
    fun getAlbumDetail2(
        @Path("albumId") albumId: Int, @Path("platform") platform: Int
    ): Flowable<DATA<RESULT<AlbumDetailBean>>>

    /**
     * 音乐分类场景下所有满足条件的歌手列表
     */
    @RequestConfig(
        buzCodeType = BuzCodeType.GET_FILTER_V2,
        decryptType = DecryptType.COMMON
    )
    /**
     * sex, index and area are strings placed into path segments, which Retrofit percent-encodes.
     * The template also fixes a literal name query parameter on every request. The business code
     * GET_FILTER_V2 is shared with getFilter and getSingerAlbumList.
     */
    @GET("/video-operation/api/aud/audioSingerList/{pageNo}/{pageSize}/{sex}/{index}/{area}/{platform}.json?name=aaa")
    @Headers("cache-control: public, max-age=3600", "Xyz-Force-Cache: 3600")
    fun getSingerList(
        @Path("pageNo") pageNo: Int,
        @Path("pageSize") pageSize: Int,
        @Path("sex") sex: String,
        @Path("index") index: String,
        @Path("area") area: String,
        @Path("platform") platform: Int
    ): Flowable<DATA<RESULT<PAGE<Singer>>>>

    /**
     * 根据歌手ID,获取歌手对应的专辑列表，调用推荐内容，分页信息
     * @param pageNo  页数
     * @param pageSize 每页数
     * @param singerId  歌手ID
     * @param platform 产品类型
     */
    @RequestConfig(
        buzCodeType = BuzCodeType.GET_FILTER_V2,
        decryptType = DecryptType.COMMON
    )
    /**
     * Albums of one singer, header-cached for 3600 seconds like getSingerList. For example, (1,
     * 20, 42, 0) requests /video-operation/api/aud/audioAlbumList/1/20/42/0.json.
     */
    @Headers("cache-control: public, max-age=3600", "Xyz-Force-Cache: 3600")
    @GET("/video-operation/api/aud/audioAlbumList/{pageNo}/{pageSize}/{singerId}/{platform}.json")
    fun getSingerAlbumList(
        @Path("pageNo") pageNo: Int,
        @Path("pageSize") pageSize: Int,
        @Path("singerId") singerId: Int,
        @Path("platform") platform: Int
    ): Flowable<DATA<RESULT<PAGE<AlbumBean>>>>
}
