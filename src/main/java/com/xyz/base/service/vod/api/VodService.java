/*
 * Declares the video-on-demand HTTP endpoints as a Retrofit interface whose methods return RxJava
 * Flowables, so a Retrofit instance must build the implementation and turn each call into a GET
 * request. Path parameters fill templates such as
 * {pageNo}-{pageSize}-{classifyTags}-{platform}.json, so getChannelContent(1, 20, 7, 2, label,
 * order) requests /video-operation/api/a/classify_content/1-20-7-2.json with label and orderbyType
 * appended as query parameters. Several lookups come in families that hit the same template and
 * differ only in their @Cache strategy or their cache-control and Xyz-Force-Cache headers; members
 * of one family that carry @Cache share the same cachePrefix string.
 */
package com.xyz.base.service.vod.api;

import com.xyz.base.service.product.bean.FilterParam;
import com.xyz.base.service.rxcache.Cache;
import com.xyz.base.service.rxcache.ServiceCacheStrategy;
import com.xyz.base.service.svc.BuzCodeType;
import com.xyz.base.service.svc.DATA;
import com.xyz.base.service.svc.DecryptType;
import com.xyz.base.service.svc.PAGE;
import com.xyz.base.service.svc.RESULT;
import com.xyz.base.service.svc.RequestConfig;
import com.xyz.base.service.vod.bean.AlbumBean;
import com.xyz.base.service.vod.bean.AlbumDetailBean;
import com.xyz.base.service.vod.bean.ChannelBean;
import com.xyz.base.service.vod.bean.ColumnBean;
import com.xyz.base.service.vod.bean.SubjectBean;
import com.xyz.base.service.vod.bean.SubtitleBean;
import com.xyz.base.service.vod.bean.ThumbnailBean;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface VodService {

    /*************************栏目*********************************************/

    /**
     * 获取播放列表
     *
     * @param columnId 频道id
     */
    @Cache(cachePrefix = "getChannels", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @GET("/video-operation/api/a/channel/{columnId}-{platform}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNELS, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<List<ChannelBean>>>> getChannels(@Path("columnId") int columnId, @Path("platform") int platform);

    /**
     * 获取播放列表 - 缓存600s
     *
     * @param columnId 频道id
     */
    @Headers({"cache-control: public, max-age=600","Xyz-Force-Cache: 600"})
    @GET("/video-operation/api/a/channel/{columnId}-{platform}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNELS_CACHE_600S, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<List<ChannelBean>>>> getChannelsCache600s(@Path("columnId") int columnId, @Path("platform") int platform);

    /**
     * 获取播放列表 - 获取缓存数据
     *
     * @param columnId 频道id
     */
    @Cache(cachePrefix = "getChannels", strategy = ServiceCacheStrategy.OnlyCache)
    @GET("/video-operation/api/a/channel/{columnId}-{platform}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNELS_CACHE_ONLY, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<List<ChannelBean>>>> getChannelsFromCache(@Path("columnId") int columnId, @Path("platform") int platform);


    /**
     * 从远程获取数据，并缓存到内存和磁盘
     */
    @Cache(cachePrefix = "getChannels", strategy = ServiceCacheStrategy.OnlyRemote)
    @GET("/video-operation/api/a/channel/{columnId}-{platform}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNELS_REMOTE_ONLY, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<List<ChannelBean>>>> getChannelsFromNetworkAndCache(@Path("columnId") int columnId, @Path("platform") int platform);

    /**
     * 获取频道内容
     *
     * @param classifyTags 分类标签
     */
    @Cache(cachePrefix = "getChannelContent", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @GET("/video-operation/api/a/classify_content/{pageNo}-{pageSize}-{classifyTags}-{platform}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNEL_CONTENT, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<PAGE<AlbumBean>>>> getChannelContent(@Path("pageNo") int pageNo,
                                                              @Path("pageSize") int pageSize,
                                                              @Path("classifyTags") int classifyTags,
                                                              @Path("platform") int platform,
                                                              @Query("label") int label,
                                                              @Query("orderbyType") int orderbyType);

    /**
     * 获取频道内容 - 缓存3600s
     *
     * @param classifyTags 分类标签
     */
    @Headers({"cache-control: public, max-age=3600","Xyz-Force-Cache: 3600"})
    @GET("/video-operation/api/a/classify_content/{pageNo}-{pageSize}-{classifyTags}-{platform}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNEL_CONTENT_CACHE_3600S, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<PAGE<AlbumBean>>>> getChannelContentCache3600s(@Path("pageNo") int pageNo,
                                                                        @Path("pageSize") int pageSize,
                                                                        @Path("classifyTags") int classifyTags,
                                                                        @Path("platform") int platform,
                                                                        @Query("label") int label,
                                                                        @Query("orderbyType") int orderbyType);

    /**
     * 获取频道内容 - 获取缓存数据
     *
     * @param classifyTags 分类标签
     */
    @Cache(cachePrefix = "getChannelContent", strategy = ServiceCacheStrategy.OnlyCache)
    @GET("/video-operation/api/a/classify_content/{pageNo}-{pageSize}-{classifyTags}-{platform}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNEL_CONTENT_CACHE_ONLY, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<PAGE<AlbumBean>>>> getChannelContentFromCache(@Path("pageNo") int pageNo,
                                                                       @Path("pageSize") int pageSize,
                                                                       @Path("classifyTags") int classifyTags,
                                                                       @Path("platform") int platform,
                                                                       @Query("label") int label,
                                                                       @Query("orderbyType") int orderbyType);

    /**
     * 从远程获取频道内容，并缓存到内存和磁盘
     *
     * @param classifyTags 分类标签
     */
    @Cache(cachePrefix = "getChannelContent", strategy = ServiceCacheStrategy.OnlyRemote)
    @GET("/video-operation/api/a/classify_content/{pageNo}-{pageSize}-{classifyTags}-{platform}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNEL_CONTENT_REMOTE_ONLY, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<PAGE<AlbumBean>>>> getChannelContentFromNetworkAndCache(@Path("pageNo") int pageNo,
                                                                                 @Path("pageSize") int pageSize,
                                                                                 @Path("classifyTags") int classifyTags,
                                                                                 @Path("platform") int platform,
                                                                                 @Query("label") int label,
                                                                                 @Query("orderbyType") int orderbyType);

    /**
     * 获取栏目详细信息 - 缓存600s
     *
     * @param columnsId 栏目id
     */
    @Headers({"cache-control: public, max-age=600","Xyz-Force-Cache: 600"})
    @GET("/video-operation/api/a/columns/{columnsId}-0.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_COLUMN_DETAIL, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<List<ColumnBean>>>> getColumnDetail(@Path("columnsId") int columnsId);


    /*****************************************影片***************************************************/

    /**
     * 获取影片详细信息
     * 获取影片详细信息 方式1
     *
     * @param cpId        影片唯一标示
     * @param mAlbumId    影片id
     */
    @GET("/video-operation/api/a/album/{mAlbumId}-{cpId}-{platform}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_ALBUM_DETAIL, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<AlbumDetailBean>>> getAlbumDetail(@Path("mAlbumId") int mAlbumId,
                                                           @Path("cpId") int cpId,
                                                           @Path("platform") int platform,
                                                           @Query("areaCode") String areaCode);

    /**
     * 获取影片详细信息
     * 获取影片详细信息 方式2
     *
     * @param mAlbumId    影片id
     */
    @GET("/video-operation/api/a/albumInfo/{mAlbumId}-{platform}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_ALBUM_DETAIL2, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<AlbumDetailBean>>> getAlbumDetail2(@Path("mAlbumId") int mAlbumId,
                                                                  @Path("platform") int platform,
                                                                  @Query("areaCode") String areaCode);

    /**
     * 获取影片预览图
     * @param videoId    影片id
     */
    @GET("/video-operation/api/a/tb.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_ALBUM_DETAIL2, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<ThumbnailBean>>> getThumbnail(@Query("videoId") String videoId);

    /**
     * /*****************************************播放列表***************************************************
     * 子栏目
     *
     * @param col_contentId 栏目id
     * @param operationTags 运营标签 组成：必选,运营标签栏目id(contentid).可以依次添加多个运营标签和频道挑出来的标签  格式如“颜值,4412”
     */
    @Cache(cachePrefix = "getColumnsContent", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @GET("/video-operation/api/a/col_content/{pageNo}-{pageSize}-{chnTags}-{operationTags}-{col_contentId}-{platform}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_COLUMN_CONTENT, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<PAGE<AlbumBean>>>> getColumnsContent(@Path("pageNo") int pageNo,
                                                                    @Path("pageSize") int pageSize,
                                                                    @Path("chnTags") String chnTags,
                                                                    @Path("operationTags") String operationTags,
                                                                    @Path("col_contentId") String col_contentId,
                                                                    @Path("platform") int platform);

    /**
     * 子栏目 - 获取缓存数据
     *
     * @param col_contentId 栏目id
     * @param operationTags 运营标签 组成：必选,运营标签栏目id(contentid).可以依次添加多个运营标签和频道挑出来的标签  格式如“颜值,4412”
     */
    @Cache(cachePrefix = "getColumnsContent", strategy = ServiceCacheStrategy.OnlyCache)
    @GET("/video-operation/api/a/col_content/{pageNo}-{pageSize}-{chnTags}-{operationTags}-{col_contentId}-{platform}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_COLUMN_CONTENT_CACHE_ONLY, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<PAGE<AlbumBean>>>> getColumnsContentFromCache(@Path("pageNo") int pageNo,
                                                                             @Path("pageSize") int pageSize,
                                                                             @Path("chnTags") String chnTags,
                                                                             @Path("operationTags") String operationTags,
                                                                             @Path("col_contentId") String col_contentId,
                                                                             @Path("platform") int platform);


    /**
     * 从远程获取数据，并缓存到内存和磁盘
     *
     * @param col_contentId 栏目id
     * @param operationTags 运营标签 组成：必选,运营标签栏目id(contentid).可以依次添加多个运营标签和频道挑出来的标签  格式如“颜值,4412”
     */
    @Cache(cachePrefix = "getColumnsContent", strategy = ServiceCacheStrategy.OnlyRemote)
    @GET("/video-operation/api/a/col_content/{pageNo}-{pageSize}-{chnTags}-{operationTags}-{col_contentId}-{platform}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_COLUMN_CONTENT_REMOTE_ONLY, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<PAGE<AlbumBean>>>> getColumnsContentFromNetworkAndCache(@Path("pageNo") int pageNo,
                                                                                       @Path("pageSize") int pageSize,
                                                                                       @Path("chnTags") String chnTags,
                                                                                       @Path("operationTags") String operationTags,
                                                                                       @Path("col_contentId") String col_contentId,
                                                                                       @Path("platform") int platform);

    /**
     * 子栏目
     *
     * @param col_contentId 栏目id
     */
    @Cache(cachePrefix = "getColumnsContent", strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @GET("/video-operation/api/a/column/content/{col_contentId}-{t}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_ALL_CHANNELS)
    Flowable<RESULT<List<ChannelBean>>> getFlattedColumnsContent(@Path("col_contentId") int col_contentId,
                                                                              @Path("t") int t);

    /**
     * 子栏目 - 缓存600s
     *
     * @param col_contentId 栏目id
     */
    @Headers({"cache-control: public, max-age=600","Xyz-Force-Cache: 600"})
    @GET("/video-operation/api/a/column/content/{col_contentId}-{t}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_ALL_CHANNELS)
    Flowable<RESULT<List<ChannelBean>>> getFlattedColumnsContentCache600s(@Path("col_contentId") int col_contentId,
                                                          @Path("t") int t);

    /**
     * 子栏目 - 获取缓存数据
     *
     * @param col_contentId 栏目id
     */
    @Cache(cachePrefix = "getColumnsContent", strategy = ServiceCacheStrategy.OnlyCache)
    @RequestConfig(buzCodeType = BuzCodeType.GET_ALL_CHANNELS)
    @GET("/video-operation/api/a/column/content/{col_contentId}-{t}.json")
    Flowable<RESULT<List<ChannelBean>>> getFlattedColumnsContentFromCache(@Path("col_contentId") int col_contentId,
                                                                                   @Path("t") int t);


    /**
     * 从远程获取数据，并缓存到内存和磁盘
     *
     * @param col_contentId 栏目id
     */
    @Cache(cachePrefix = "getColumnsContent", strategy = ServiceCacheStrategy.OnlyRemote)
    @RequestConfig(buzCodeType = BuzCodeType.GET_ALL_CHANNELS)
    @GET("/video-operation/api/a/column/content/{col_contentId}-{t}.json")
    Flowable<RESULT<List<ChannelBean>>> getFlattedColumnsContentFromNetworkAndCache(@Path("col_contentId") int col_contentId,
                                                                                             @Path("t") int t);

    /*****************************************搜索列表***************************************************/

    /**
     * 获得专辑问题详细信息
     *
     * @param subjectId 专辑问题id
     */
    @GET("/video-operation/api/a/subject/{subjectId}-{col_contentId}-{platform}.json")
    @Cache(strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.GET_SUBJECT, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<List<SubjectBean>>>> getSubject(@Path("subjectId") int subjectId,
                                                               @Path("col_contentId") int col_contentId,
                                                               @Path("platform") int platform);

    /**
     * 综合搜索
     *
     * @param pageNo    页号
     * @param pageSize  页面详细
     * @param chnTags   频道标签,组成：频道(可依次多选,10002单选) 格式 如“22,10003”顺序是有影响的一开始是喜剧，后面是搞笑
     * @param opTags    运营标签,组成：运营标签栏目id(contentid)（必填，除非频道id是10002）
     * @param product   产品标签，客户端id 或者 使用 productCode 【CM,RT……】 客户端（必填）请修改请求后降库
     * @param keywords  搜索关键字（不超过20个字符）
     * @param area      地域
     * @param year      年份
     * @param contentType 影片类型：NORMAL, COLUMN, TOPIC, TOKEN, 目前用于栏目 【非必须】
     * @param colId     所选筛选栏目的Id，目前用于检索栏目【非必须】
     * @param channelId 所选筛选频道Id，目前用于检索频道【非必须】
     */
    @GET("/video-operation/api/a/so/{pageNo}-{pageSize}-{chnTags}-{opTags}-{product}-{keywords}-{platform}.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_SEARCH, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<PAGE<AlbumBean>>>> getSearch(@Path("pageNo") int pageNo,
                                                            @Path("pageSize") int pageSize,
                                                            @Path("chnTags") String chnTags,
                                                            @Path("opTags") String opTags,
                                                            @Path("product") String product,
                                                            @Path("keywords") String keywords,
                                                            @Path("platform") int platform,
                                                            @Query("area") String area,
                                                            @Query("year") String year,
                                                            @Query("contentType") String contentType,
                                                            @Query("colId") String colId,
                                                            @Query("channelId") String channelId,
                                                            @Query("adult") int adult);

    /**
     * 综合搜索
     *
     * @param pageNo    页号
     * @param pageSize  页面详细
     * @param keywords  搜索关键字（不超过20个字符）
     * @param procode   产品标签，客户端id 或者 使用 productCode 【CM,RT……】 客户端（必填）请修改请求后降库
     * @param contentType 影片类型：NORMAL, COLUMN, TOPIC, TOKEN, 目前用于栏目 【非必须】
     * @param platform  端,ios,android,web
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_SEARCH2, decryptType = DecryptType.COMMON)
    @GET("/video-operation/api/a/so.json")
    Flowable<DATA<RESULT<PAGE<AlbumBean>>>> getSearch2(@Query("pageNo") int pageNo,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("keywords") String keywords,
                                                             @Query("procode") String procode,
                                                             @Query("contentType") String contentType,
                                                             @Query("platform") String platform,
                                                             @Query("adult") int adult);


    /*****************************************影片详情***************************************************/

    /**
     * 获取影片字幕列表
     *
     * @param videoId      影片id
     * @param subtilteType 字幕类型
     */
    @GET("/video-operation/api/a/subtitle.json")
    @Cache(strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.GET_SUBTITLES, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<List<SubtitleBean>>>> getSubtitle(@Query("videoId") int videoId,
                                                                 @Query("subtilteType") String subtilteType);


    /**
     * 下载字幕文件
     *
     * @param url 完整的下载字幕文件的url
     */
    @Headers({"cache-control: public, max-age=300","Xyz-Force-Cache: 300"})
    @GET
    @RequestConfig(buzCodeType = BuzCodeType.DOWNLOAD_SUBTITLE)
    Flowable<ResponseBody> downloadSubtitleFile(@Url String url);

    /**
     * 专辑推荐
     *
     * @param pageNo   页号
     * @param pageSize 页面详细
     * @param cpId     来源 【必填】旧影片平台推荐无该功能（mk/mg 影片等 走cpId 标记）推荐影片，该值传null
     * @param mAlbumId albumId（登陆过有id的标记） 并且做用户推荐，若无，可传null 装默认
     * @param platform 端 ios,android,h5 网站为web
     */
    @GET("/video-operation/api/a/Recommend/{pageNo}-{pageSize}-{cpId}-{mAlbumId}-{platform}.json")
    @Cache(strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.GET_RECOMMENDATION, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<PAGE<AlbumBean>>>> getRecommendation(@Path("pageNo") int pageNo,
                                                                    @Path("pageSize") int pageSize,
                                                                    @Path("cpId") int cpId,
                                                                    @Path("mAlbumId") int mAlbumId,
                                                                    @Path("platform") int platform);

   /*****************************************筛选列表***************************************************/

    /**
     * 根据筛选条件获取album列表
     *
     * @param pageNo    页号
     * @param pageSize  页面详细
     * @param productId 产品id
     * @param filter    0,0-0-0 从左至右：频道id，全名，年份，地区
     * @param keywords  搜索关键字（不超过20个字符）
     * @param adult 是否包含成人内容 0 不包含 1 包含
     */
    @GET("/video-operation/api/a/filter.json")
    @Cache(strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.GET_FILTER, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<PAGE<AlbumBean>>>> getFilter(@Query("pageNo") int pageNo,
                                                            @Query("pageSize") int pageSize,
                                                            @Query("productid") String productId,
                                                            @Query("filter") String filter,
                                                            @Query("keywords") String keywords,
                                                            @Query("adult") int adult);
    /**
     * 获取栏目的筛选条件
     * @param colId 栏目id
     */
    @GET("/video-operation/api/a/colfilter.json")
    @Headers({"cache-control: public, max-age=7200","Xyz-Force-Cache: 7200"})
    @RequestConfig(buzCodeType = BuzCodeType.GET_FILTER, decryptType = DecryptType.COMMON)
    Flowable<DATA<RESULT<List<FilterParam>>>> getFilterItem(@Query("colId") int colId);

}
