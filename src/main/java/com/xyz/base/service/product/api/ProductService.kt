/*
 * Declares Retrofit endpoints that return RxJava Flowables for column lists, product lists, filter
 * parameters, marquee content, help content, a URL replacement list and a retry-host file
 * location. Each method carries a RequestConfig naming its business code and, on all but the
 * filter endpoint, a decrypt type. Caching is chosen per method, either by a Cache strategy
 * annotation or by static HTTP cache headers. Several endpoints are declared more than once with
 * different caching, so a caller picks the freshness it needs by picking the method. Most
 * responses are wrapped in DATA and RESULT, but the product list and filter endpoints return
 * RESULT directly.
 */
package com.xyz.base.service.product.api

import com.xyz.base.service.help.bean.HelpBean
import com.xyz.base.service.marquee.bean.MarqueeBean
import com.xyz.base.service.product.bean.ColumnBean
import com.xyz.base.service.product.bean.FilterParam
import com.xyz.base.service.product.bean.MarqueeContentBean
import com.xyz.base.service.product.bean.OrzUrlReplacementBean
import com.xyz.base.service.product.bean.ProductBean
import com.xyz.base.service.rxcache.Cache
import com.xyz.base.service.rxcache.ServiceCacheStrategy
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.DATA
import com.xyz.base.service.svc.DecryptType
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.RequestConfig

import io.reactivex.Flowable

import kotlin.ReplaceWith

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ProductService {

    /**
     * Takes no parameters; the response is a list of OrzUrlReplacementBean entries, each pairing a
     * url with its replace strings.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_ORZ_URL_REPLACEMENT,
            decryptType = DecryptType.COMMON)
    @GET("/o/z/a/policycontent.json")
    fun getOrzUrlReplacement(): Flowable<DATA<RESULT<List<OrzUrlReplacementBean>>>>


    /**
     *分类标签
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_PRODUCT_COLUMNS,
            decryptType = DecryptType.COMMON)
    /**
     * Uses the same path and productKey query as the three column variants below; this one relies
     * on the OnlyCacheTimeout strategy rather than HTTP headers.
     */
    @Cache(strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @GET("/productmanage/a/getProductCpList.json")
    fun getProductColumns(@Query("productKey") productKey:String): Flowable<DATA<RESULT<List<ColumnBean>>>>

    /**
     *分类标签
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_PRODUCT_COLUMNS_CACHE600S,
            decryptType = DecryptType.COMMON)
    /**
     * max-age=600 lets an HTTP cache reuse the response for ten minutes, and the custom
     * force-cache header carries the same 600-second value.
     */
    @Headers("cache-control: public, max-age=600", "Xyz-Force-Cache: 600")
    @GET("/productmanage/a/getProductCpList.json")
    fun getProductColumnsCache600s(@Query("productKey") productKey:String): Flowable<DATA<RESULT<List<ColumnBean>>>>

    /**
     * 只从缓存里面取内容，不用网络请求
     */
    @Cache(strategy = ServiceCacheStrategy.OnlyCache, cachePrefix = "getColumns")
    @RequestConfig(buzCodeType = BuzCodeType.GET_PRODUCT_COLUMNS_CACHE_ONLY,
            decryptType = DecryptType.COMMON)
    /**
     * Uses cachePrefix "getColumns", the same as the network variant below, so the two
     * declarations differ only in cache strategy and business code.
     */
    @GET("/productmanage/a/getProductCpList.json")
    fun getProductColumnsFromCache(@Query("productKey") productKey:String): Flowable<DATA<RESULT<List<ColumnBean>>>>

    /**
     * 从网络请求内容，并且内容配缓存一份
     */
    @Cache(strategy = ServiceCacheStrategy.OnlyRemote, cachePrefix = "getColumns")
    @RequestConfig(buzCodeType = BuzCodeType.GET_PRODUCT_COLUMNS_REMOTE_ONLY,
            decryptType = DecryptType.COMMON)
    /**
     * Returns the same DATA and RESULT wrapped ColumnBean list as the other column variants, so
     * callers can switch between them without changing how they unwrap the result.
     */
    @GET("/productmanage/a/getProductCpList.json")
    fun getProductColumnsFromNetworkAndCache(@Query("productKey") productKey:String): Flowable<DATA<RESULT<List<ColumnBean>>>>

    /**
     * 备用域名文件配置
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_RETRY_HOSTS_FILE_URL,
            decryptType = DecryptType.COMMON)
    /**
     * Returns a single String inside DATA and RESULT rather than a list, and its headers allow one
     * hour (3600 seconds) of reuse.
     */
    @Headers("cache-control: public, max-age=3600", "Xyz-Force-Cache: 3600")
    @GET("/api/config/a/file.json")
    fun getRetryHostsFileUrl(): Flowable<DATA<RESULT<String>>>


    /**
     * 获取产品列表
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_PRODUCTS,
            decryptType = DecryptType.COMMON)
    /**
     * Unlike the column endpoints, this result is not wrapped in DATA, so callers unwrap RESULT
     * directly.
     */
    @Cache(strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @GET("/productmanage/a/getProducts.json")
    fun getProducts(@Query("productKey") productKey:String): Flowable<RESULT<List<ProductBean>>>

    /**
     * 产品列表
     */
    @RequestConfig(buzCodeType =  BuzCodeType.GET_PRODUCTS_CACHE600S,
            decryptType = DecryptType.COMMON)
    /**
     * Calls the same endpoint as getProducts, but caches through 600-second HTTP headers instead
     * of a Cache annotation.
     */
    @Headers("cache-control: public, max-age=600", "Xyz-Force-Cache: 600")
    @GET("/productmanage/a/getProducts.json")
    fun getProductsCache600s(@Query("productKey") productKey:String): Flowable<RESULT<List<ProductBean>>>

    /**
     * 产品刷选菜单列表
     */
    @RequestConfig(buzCodeType =  BuzCodeType.GET_PRODUCT_PARAM_LIST)
    @Cache(strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @GET("/productmanage/getProductPramList.json")
    fun getProductParamList(@Query("productKey") productKey:String): Flowable<RESULT<List<FilterParam>>>


    /**
     * 配置互异弹窗  7200s
     *
     * @param proCode 产品key
     * @param areaCode 产品地区
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_MARQUEE_CACHE7200S,
            decryptType = DecryptType.COMMON)
    /**
     * Kotlin's default WARNING level still lets existing calls compile. The replacement takes
     * device and app query parameters and returns one MarqueeContentBean rather than a list.
     */
    @Deprecated(message = "返回的数据不满足需求，使用新接口获取", replaceWith = ReplaceWith("com.xyz.base.service.product.api.ProductService.getMarqueeContent"))
    @Headers("cache-control: public, max-age=7200", "Xyz-Force-Cache: 7200")
    @GET("/marquee/api/getMarquee.json")
    fun getMarquee7200s(@Query("procode") proCode: String,
            @Query("areacode") areaCode: String): Flowable<DATA<RESULT<List<MarqueeBean>>>>


    /**
     * 新的配置互异弹窗
     *
     * @param product 产品key
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_MARQUEE_CONTENT,
            decryptType = DecryptType.COMMON)
    /**
     * All eight query values are non-null Strings, so every parameter is always added to the URL;
     * no cache annotation or cache header is declared for this endpoint.
     */
    @GET("/marquee/api/content.json")
    fun getMarqueeContent(
        @Query("mac") mac: String, @Query("package") pkg: String, @Query("procode") product: String,
        @Query("isp") isp: String, @Query("app_version") app_version: String,
        @Query("model") model: String, @Query("acode") acode: String, @Query("software") software: String
    ): Flowable<DATA<RESULT<MarqueeContentBean>>>

    /**
     * 帮助内容
     * @param key 产品key
     */
    @RequestConfig(buzCodeType =  BuzCodeType.RECOGNIZE,decryptType = DecryptType.COMMON)
    @POST("/api/help/a/helpcontent.json")
    fun helpcontent(@Query("procode") key:String): Flowable<DATA<RESULT<List<HelpBean>>>>
}
