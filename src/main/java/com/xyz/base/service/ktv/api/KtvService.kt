package com.xyz.base.service.ktv.api

import com.xyz.base.service.ktv.bean.Configuration
import com.xyz.base.service.ktv.bean.KtvChannelBean
import com.xyz.base.service.ktv.bean.KtvSubject
import com.xyz.base.service.ktv.bean.KtvSubjectInfo
import com.xyz.base.service.ktv.bean.Singer
import com.xyz.base.service.ktv.bean.Song
import com.xyz.base.service.ktv.bean.SongInfo
import com.xyz.base.service.ktv.bean.Tags
import com.xyz.base.service.rxcache.Cache
import com.xyz.base.service.rxcache.ServiceCacheStrategy
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.DATA
import com.xyz.base.service.svc.DecryptType
import com.xyz.base.service.svc.PAGE
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.RequestConfig
import com.xyz.base.service.vod.bean.AlbumBean
import com.xyz.base.service.vod.bean.ChannelBean
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * KTV相关接口
 */
interface KtvService {

    /**
     * 获取频道（配置）
     *
     * colId 频道ID
     * */
    @Cache(cachePrefix = "channel", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.CHANNEL, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/channel/{colId}/{platform}.json")
    fun channel(@Path("platform") platform: Int = 0, @Path("colId") colId: Int,
                @Query("procode") areaCode: String = ""): Flowable<DATA<RESULT<List<KtvChannelBean>>>>

    /**
     * 获取栏目（配置）
     *
     * colId 频道ID
     * */
    @Cache(cachePrefix = "columns", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.COLUMNS, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/columns/{colId}/{platform}.json")
    fun columns(@Path("platform") platform: Int = 0, @Path("colId") colId: Int,
                @Query("procode") areaCode: String = ""): Flowable<DATA<RESULT<List<ChannelBean>>>>

    /**
     * 获取分类配置(ktv菜单)
     *
     * (配置)
     * */
    @Cache(cachePrefix = "configuration", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.CONFIGURATION, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/configuration/{platform}.json")
    fun configuration(@Path("platform") platform: Int = 0,
                      @Query("procode") areaCode: String = ""): Flowable<DATA<RESULT<Configuration>>>

    /**
     * 获取所有分类标签
     *
     * (配置)
     * */
    @Cache(cachePrefix = "getKtvTagsList", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.GET_KTV_TAGS_LIST, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/getKtvTagsList/{platform}.json")
    fun getKtvTagsList(@Path("platform") platform: Int = 0,
                       @Query("procode") areaCode: String = ""): Flowable<DATA<RESULT<Tags>>>

    //----------------------------------Singer(歌手明星)-----------------------------------

    /**
     * 关键字查询歌手列表
     *
     * pageNo	INT	Y	分页号
     * pageSize	INT	Y	分页大小
     * sex	INT	N	明星性别（－1不限）
     * index	INT	N	明星首字母（－1不限）
     * area	INT	N	明星地区（－1不限）
     * name	String	N	明星姓名（模糊查询）
     * platform	INT	N	平台适配终端，默认传0
     * */
    @Cache(cachePrefix = "querySinger", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.QUERY_SINGER_LIST, decryptType = DecryptType.COMMON)
    @GET("/v/api/a/querySinger/{pageNo}/{pageSize}/{platform}.json")
    fun querySinger(@Path("pageNo") pageNo: Int,
                    @Path("pageSize") pageSize: Int,
                    @Path("platform") platform: Int = 0,
                    @Query("sex") sex: Int = -1,
                    @Query("index") index: Int = -1,
                    @Query("area") area: Int = -1,
                    @Query("name") name: String = "", //搜索用
                    @Query("procode") areaCode: String = ""): Flowable<DATA<RESULT<PAGE<Singer>>>>

    /**
     * 关键字查询歌曲列表.
     *
     * 根据关键字查询歌曲
     * */
    @Cache(cachePrefix = "qyerySong", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.QUERY_SONG_LIST, decryptType = DecryptType.COMMON)
    @GET("/v/api/a/querySong/{pageNo}/{pageSize}/{lang}/{platform}.json")
    fun querySong(@Path("pageNo") pageNo: Int,
                  @Path("pageSize") pageSize: Int,
                  @Path("lang") lang: String = "-1",
                  @Path("platform") platform: Int = 0,
                  @Query("procode") areaCode: String = "",
                  @Query("keywords") keywords: String = "", //搜索用
                  @Query("filter") filter: String = ""): Flowable<DATA<RESULT<PAGE<Song>>>>

    /**
     * 关键字查询歌曲列表 V2
     *
     * 返回结果为分页列表的集合
     * pageNo	INT	Y	分页号
     * pageSize	INT	Y	分页大小
     * lang	String	N	语种（－1全部）
     * keywords	String	N	搜索关键字
     * filter	String	N	搜索过滤条件
     * singerId	INT	N	明星id
     * contentType	String	N	返回集合内容类型
     * */
    @Cache(cachePrefix = "querySongV2", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.QUERY_SONG_LIST_V2, decryptType = DecryptType.COMMON)
    @GET("/v/api/a/querySongV2/{pageNo}/{pageSize}/{lang}/{platform}.json")
    fun querySongV2(@Path("pageNo") pageNo: Int,
                    @Path("pageSize") pageSize: Int,
                    @Path("lang") lang: String = "-1",
                    @Path("platform") platform: Int = 0,
                    @Query("singerId") singerId: Int = -1,
                    @Query("procode") areaCode: String = "",
                    @Query("keywords") keywords: String = "", //搜索用
                    @Query("filter") filter: String = "",
                    @Query("contentType") contentType: String = "") //搜索用
    : Flowable<DATA<RESULT<List<PAGE<Song>>>>>

    /**
     * 根据当前歌手ID返回推荐歌手列表.
     *
     * pageNo	INT	Y	分页号
     * pageSize	INT	Y	分页大小
     * singerId	INT	Y	歌手ID
     * songId	INT	Y	歌曲ID
     * */
    @Cache(cachePrefix = "recommendSingerList", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.RECOMMEND_SINGER_LIST, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/recommendSingerList/{pageNo}/{pageSize}/{singerId}/{songId}/{platform}.json")
    fun recommendSingerList(@Path("pageNo") pageNo: Int,
                            @Path("pageSize") pageSize: Int,
                            @Path("singerId") singerId: Int, //当前歌手id
                            @Path("songId") songId: Int, //当前歌曲id
                            @Path("platform") platform: Int = 0,
                            @Query("procode") areaCode: String = ""): Flowable<DATA<RESULT<PAGE<Singer>>>>

    /**
     * 根据当前歌曲和歌手返回相似歌曲的列表.
     *
     * pageNo	INT	Y	分页号
     * pageSize	INT	Y	分页大小
     * colId	INT	Y	频道ID
     * singerId	INT	Y	歌手ID
     * songId	INT	Y	歌曲ID
     * */
    @Cache(cachePrefix = "recommendSongList", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.RECOMMEND_SONG_LIST, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/recommendSongList/{pageNo}/{pageSize}/{colId}/{singerId}/{songId}/{platform}.json")
    fun recommendSongList(@Path("pageNo") pageNo: Int,
                          @Path("pageSize") pageSize: Int,
                          @Path("colId") colId: Int,
                          @Path("singerId") singerId: Int, //当前歌手id
                          @Path("songId") songId: Int, //当前歌曲id
                          @Path("platform") platform: Int = 0,
                          @Query("procode") areaCode: String = ""): Flowable<DATA<RESULT<PAGE<Song>>>>

    /**
     * 歌手专辑列表
     *
     * pageNo	INT	Y	分页号
     * pageSize	INT	Y	分页大小
     * singerId	INT	N	歌手ID，默认-1
     * */
    @Cache(cachePrefix = "songList", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.SINGER_ALBUM, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/singerAlbumList/{pageNo}/{pageSize}/{singerId}/{platform}.json")
    fun singerAlbum(@Path("pageNo") pageNo: Int,
                    @Path("pageSize") pageSize: Int,
                    @Path("singerId") singerId: Int = -1, //歌手id
                    @Path("platform") platform: Int = 0):
            Flowable<DATA<RESULT<PAGE<AlbumBean>>>>

    /**
     * 歌手列表.
     *
     * pageNo	INT	Y	分页号
     * pageSize	INT	Y	分页大小
     * channelId	INT	N	频道id（－1为全部）
     * sex	INT	N	明星性别（－1不限）
     * index	INT	N	明星首字母（－1不限）
     * area	INT	N	明星地区（－1不限）
     * */
    @Cache(cachePrefix = "singerList", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.SINGER_LIST, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/singerList/{pageNo}/{pageSize}/{channelId}/{sex}/{index}/{area}/{platform}.json")
    fun singerList(@Path("pageNo") pageNo: Int,
                   @Path("pageSize") pageSize: Int,
                   @Path("channelId") channelId: Int = -1, //频道id（－1为全部）
                   @Path("sex") sex: Int = -1, //明星性别（－1不限）
                   @Path("index") index: Int = -1, //明星首字母（－1不限）
                   @Path("area") area: Int = -1, //明星地区（－1不限）
                   @Path("platform") platform: Int = 0,
                   @QueryMap map: Map<String, String>,
                   @Query("procode") areaCode: String = ""): Flowable<DATA<RESULT<PAGE<Singer>>>>

    /**
     * 获取歌曲详情
     *
     * songId	INT	Y	歌曲ID
     * */
    @Cache(cachePrefix = "songInfo", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.SONG_INFO, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/songInfo/{songId}/{platform}.json")
    fun songInfo(@Path("songId") songId: Int,
                 @Path("platform") platform: Int = 0,
                 @Query("procode") areaCode: String = ""): Flowable<DATA<RESULT<SongInfo>>>


    /**
     * 获取歌曲详情V2
     *
     * songId	INT	Y	歌曲ID
     * */
    @Cache(cachePrefix = "ktvSongInfo", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.SONG_INFOV2, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/ktvSongInfo/{songId}-{platform}.json")
    fun songInfoV2(@Path("songId") songId: Int,
                   @Path("platform") platform: Int = 0): Flowable<DATA<RESULT<SongInfo>>>

    /**
     * 获取分类的歌曲列表（歌曲列表V1）
     *
     * pageNo	INT	Y	分页号
     * pageSize	INT	Y	分页大小
     * colId	INT	Y	分类ID
     * channelId	INT	N	一级分类（－1为全部）
     * singerId	INT	N	歌手ID
     * lang	String	N	语种（－1全部）
     * */
    @Cache(cachePrefix = "songList", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.SONG_LIST, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/songList/{pageNo}/{pageSize}/{colId}/{channelId}/{singerId}/{lang}/{platform}.json")
    fun songList(@Path("pageNo") pageNo: Int,
                 @Path("pageSize") pageSize: Int,
                 @Path("colId") colId: Int, //分类ID
                 @Path("channelId") channelId: Int = -1, // 一级分类
                 @Path("singerId") singerId: Int = -1, // 歌手ID
                 @Path("lang") lang: String = "-1", //歌曲语言
                 @Path("platform") platform: Int = 0,
                 @QueryMap map: Map<String, String>,//根据不同接口定制不同的数据
                 @Query("procode") areaCode: String = ""): Flowable<DATA<RESULT<PAGE<Song>>>>

    /**
     * 获取分类的歌曲列表（歌曲列表V2）
     *
     * pageNo	INT	Y	分页号
     * pageSize	INT	Y	分页大小
     * colId	INT	Y	分类ID
     * channelId	INT	N	一级分类（－1为全部）
     * singerId	INT	N	歌手ID
     * lang	String	N	语种（－1全部）
     * */
    @Cache(cachePrefix = "songList", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.SONG_LIST, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/songListV2/{pageNo}/{pageSize}/{colId}/{channelId}/{singerId}/{lang}/{platform}.json")
    fun songListV2(@Path("pageNo") pageNo: Int,
                   @Path("pageSize") pageSize: Int,
                   @Path("colId") colId: Int, //分类ID
                   @Path("channelId") channelId: Int = -1, // 一级分类
                   @Path("singerId") singerId: Int = -1, // 歌手ID
                   @Path("lang") lang: String = "-1", //歌曲语言
                   @Path("platform") platform: Int = 0,
                   @QueryMap map: Map<String, String>,//根据不同接口定制不同的数据
                   @Query("procode") areaCode: String = "",
                   @Query("contentType") contentType: String = "")//返回集合内容类型
    : Flowable<DATA<RESULT<List<PAGE<Song>>>>>

    /**
     * 主题对应的歌曲
     *
     * subjectId 主题ID
     * */
    @Cache(cachePrefix = "kSubjectInfo", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.SUBJECT_INFO, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/subjectInfo/{pageNo}/{pageSize}/{subjectId}/{platform}.json")
    fun subjectInfo(@Path("pageNo") pageNo: Int,
                    @Path("pageSize") pageSize: Int,
                    @Path("subjectId") subjectId: Int,//主题ID
                    @Path("platform") platform: Int = 0,
                    @Query("procode") areaCode: String = ""): Flowable<DATA<RESULT<PAGE<Song>>>>

    /**
     * 主题对应的歌曲V2
     *
     * pageNo	INT	Y	分页号
     * pageSize	INT	Y	分页大小
     * subjectId	INT	Y	主题ID
     * platform	INT	N	平台适配终端，默认传0
     * */
    @Cache(cachePrefix = "kSubjectInfo2", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.SUBJECT_INFO, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/subjectInfoV2/{pageNo}/{pageSize}/{subjectId}/{platform}.json")
    fun subjectInfoV2(@Path("pageNo") pageNo: Int,
                      @Path("pageSize") pageSize: Int,
                      @Path("subjectId") subjectId: Int,//主题ID
                      @Path("platform") platform: Int = 0,
                      @Query("contentType") contentType: String = ""): Flowable<DATA<RESULT<KtvSubjectInfo<PAGE<Song>>>>>

    /**
     * 主题列表
     *
     * channelId	INT	频道id
     * */
    @Cache(cachePrefix = "subjectList", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.SUBJECT_LIST, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/k/subjectList/{pageNo}/{pageSize}/{channelId}/{platform}.json")
    fun subjectList(@Path("pageNo") pageNo: Int,
                    @Path("pageSize") pageSize: Int,
                    @Path("channelId") channelId: Int,//频道id
                    @Path("platform") platform: Int = 0,
                    @Query("procode") areaCode: String = ""): Flowable<DATA<RESULT<PAGE<KtvSubject>>>>
}
