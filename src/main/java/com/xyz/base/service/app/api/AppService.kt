/*
 * Declares a Retrofit interface for the app catalogue: category, tag and focus lists, app lists by
 * category or bundle id, per-product control data and download reports. Each call returns an
 * RxJava Flowable, mostly of DATA<RESULT<...>> wrappers, while reportDownload returns the raw
 * ResponseBody. Every method carries a RequestConfig with a business code, and some also set
 * DecryptType.COMMON or a Cache strategy. Many methods share getAppControl.json and differ only in
 * the product query value and the bean the reply is parsed into. Kotlin computes default arguments
 * at each call, before the request is built, so values such as DeviceUtil.getMac() are read again
 * on every call that omits them.
 */
package com.xyz.base.service.app.api

import com.xyz.base.app.svc.SvcHelper
import com.xyz.base.service.app.bean.AppBean
import com.xyz.base.service.app.bean.AppStoreAppControlBean
import com.xyz.base.service.app.bean.CategoryBean
import com.xyz.base.service.app.bean.CategoryTagBean
import com.xyz.base.service.app.bean.DeployTaskBean
import com.xyz.base.service.app.bean.DeploymentBean
import com.xyz.base.service.app.bean.FocusItemBean
import com.xyz.base.service.app.bean.LauncherAppControlBean
import com.xyz.base.service.app.bean.VoiceRecognizeReplacementBean
import com.xyz.base.service.rxcache.Cache
import com.xyz.base.service.rxcache.ServiceCacheStrategy
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.DATA
import com.xyz.base.service.svc.DecryptType
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.RequestConfig
import com.xyz.base.service.vod.bean.FileLinkedCfg
import com.xyz.base.utils.DeviceUtil
import com.xyz.base.utils.EncodeUtil
import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Methods with defaults can be called with only the arguments that matter, such as the sn value
 * for the deployment calls.
 */
interface AppService {

    /**
     * Takes no arguments, so every call asks for the same URL, and the OnlyCacheTimeout strategy
     * applies to that one address.
     */
    @Headers("Xyz-Post-Info:true;")
    @RequestConfig(buzCodeType = BuzCodeType.GET_CATEGORY_LIST)
    @Cache(strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @GET("/api/open/app/getAppCategoryList.json")
    fun appCategoryList(): Flowable<DATA<RESULT<List<CategoryBean>>>>

    /**
     * The seven path values are joined by hyphens into one file name. For example, appType 1,
     * categoryId 5, tagId 0, empty appIds, pageNo 1, pageSize 20 and version 3 give
     * getAppList/1-5-0--1-20-3.json. An empty value leaves a double hyphen, and a hyphen inside a
     * value would blur the field boundaries. The hidden value travels as a query parameter.
     */
    @Headers("Xyz-Post-Info:true")
    @RequestConfig(buzCodeType = BuzCodeType.GET_APP_LIST)
    @GET("/api/open/app/getAppList/{appType}-{categoryId}-{tagId}-{appIds}-{pageNo}-{pageSize}-{version}.json")
    fun getAppList(@Path("appType") appType: String,
                   @Path("categoryId") categoryId: String,
                   @Path("tagId") tagId: String,
                   @Path("appIds") appIds: String,
                   @Path("pageNo") pageNo: String,
                   @Path("pageSize") pageSize: String,
                   @Path("version") version: String,
                   @Query("hidden") hidden: String
    ): Flowable<DATA<RESULT<List<AppBean>>>>

    /**
     * Same URL pattern and parameters as getAppList, but under /api/a/, with its own business code
     * and DecryptType.COMMON.
     */
    @Headers("Xyz-Post-Info:true")
    @RequestConfig(buzCodeType = BuzCodeType.GET_APP_LIST_2, decryptType = DecryptType.COMMON)
    @GET("/api/a/app/getAppList/{appType}-{categoryId}-{tagId}-{appIds}-{pageNo}-{pageSize}-{version}.json")
    fun getAppList2(@Path("appType") appType: String,
                   @Path("categoryId") categoryId: String,
                   @Path("tagId") tagId: String,
                   @Path("appIds") appIds: String,
                   @Path("pageNo") pageNo: String,
                   @Path("pageSize") pageSize: String,
                   @Path("version") version: String,
                   @Query("hidden") hidden: String
    ): Flowable<DATA<RESULT<List<AppBean>>>>

    // The tag defaults to the MD5 of the query bundle ids, or of the body ones when the query is empty
    @Headers("Xyz-Post-Info:true")
    @FormUrlEncoded
    @RequestConfig(buzCodeType = BuzCodeType.GET_APP_LIST_BY_BUNDLE_ID)
    @POST("/api/open/app/getAppListByBundleId.json")
    fun getAppListByBundleId(
        @Query("bundleIds") packageNames: String = "",
        @Field("bundleIds") bundleIdsInBody: String = "",
        @Query("tag") tag: String = EncodeUtil.md5Encode32(if (packageNames.isEmpty()) bundleIdsInBody else packageNames),
        @Query("rep") rep: Int = 0): Flowable<DATA<RESULT<List<AppBean>>>>

    /**
     * Unlike getAppListByBundleId, the body field defaults to packageNames. A call with only
     * packageNames "a,b" therefore sends "a,b" in both the query and the form body, and the tag is
     * md5Encode32("a,b"). The tag default can use the earlier parameters because Kotlin evaluates
     * defaults left to right.
     */
    @Headers("Xyz-Post-Info:true")
    @FormUrlEncoded
    @RequestConfig(buzCodeType = BuzCodeType.GET_APP_LIST_BY_BUNDLE_ID_2, decryptType = DecryptType.COMMON)
    @POST("/api/a/app/getAppListByBundleId.json")
    fun getAppListByBundleId2(
        @Query("bundleIds") packageNames: String = "",
        @Field("bundleIds") bundleIdsInBody: String = packageNames,
        @Query("tag") tag: String = EncodeUtil.md5Encode32(if (packageNames.isEmpty()) bundleIdsInBody else packageNames),
        @Query("rep") rep: Int = 0): Flowable<DATA<RESULT<List<AppBean>>>>

    /**
     * Shares getAppControl.json with the other control calls. The product value "app_store"
     * selects the data, which is parsed as AppStoreAppControlBean.
     */
    @Headers("Xyz-Post-Info:true")
    @RequestConfig(buzCodeType = BuzCodeType.GET_APP_CONTROL)
    @GET("/api/open/app/getAppControl.json")
    fun getAppStoreAppControl(@Query("product") product: String = "app_store"): Flowable<DATA<RESULT<AppStoreAppControlBean>>>

    /**
     * The category id is an Int here, while getFocusList takes a String for the same path slot.
     * Replies use the OnlyCacheTimeout strategy.
     */
    @Headers("Xyz-Post-Info:true")
    @RequestConfig(buzCodeType = BuzCodeType.GET_APP_TAG_LIST)
    @GET("/api/open/app/getAppTagList/{categoryId}-{version}.json")
    @Cache(strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    fun getAppTagList(@Path("categoryId")categoryId: Int,
                      @Path("version")version: String): Flowable<DATA<RESULT<List<CategoryTagBean>>>>

    /**
     * The sn value has no default and must be passed. The software, area code, manufacturer, model
     * and hardware values come from SvcHelper, and the MAC comes from DeviceUtil, when omitted.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_APP_CONTROL)
    @GET("/api/open/app/getAppControl.json")
    fun getDeployTasks(@Query("product")product:String="task_deployment",
                       @Query("swv")swv:String=SvcHelper.software,
                       @Query("mac")mac:String=DeviceUtil.getMac(),
                       @Query("sn")sn:String,
                       @Query("acode")acode:String=SvcHelper.areaCode,
                       @Query("manuid")manuid:String=SvcHelper.manufacturer,
                       @Query("modutype")modutype:String=SvcHelper.model,
                       @Query("hwv")hwv:String=SvcHelper.hardware):Flowable<DATA<RESULT<DeployTaskBean>>>

    @RequestConfig(buzCodeType = BuzCodeType.GET_APP_CONTROL)
    @GET("/api/open/app/getAppControl.json")
    fun getFileLinkedCfg(@Query("product")product:String="filelinked",
                         @Query("acode")acode:String="none"):Flowable<DATA<RESULT<List<FileLinkedCfg>>>>

    @Headers("Xyz-Post-Info:true")
    @RequestConfig(buzCodeType = BuzCodeType.GET_FOCUS_LIST)
    @GET("/api/open/app/getFocusList/{categoryId}-{version}.json")
    @Cache(strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    fun getFocusList(@Path("categoryId")categoryId: String,
                     @Path("version")version: String): Flowable<DATA<RESULT<List<FocusItemBean>>>>


    /**
     * Uses the same product value as getLauncherDeployData but sends no device parameters, and
     * parses the reply as LauncherAppControlBean.
     */
    @Headers("Xyz-Post-Info:true")
    @RequestConfig(buzCodeType = BuzCodeType.GET_APP_CONTROL)
    @GET("/api/open/app/getAppControl.json")
    fun getLauncherAppControl(@Query("product") product: String = "launcher"): Flowable<DATA<RESULT<LauncherAppControlBean>>>

    /**
     * Same query set as getDeployTasks, with product "launcher" in place of "task_deployment", and
     * the reply parsed as DeploymentBean.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_APP_CONTROL)
    @GET("/api/open/app/getAppControl.json")
    fun getLauncherDeployData(@Query("product")product:String="launcher",
                              @Query("swv")swv:String=SvcHelper.software,
                              @Query("mac")mac:String=DeviceUtil.getMac(),
                              @Query("sn")sn:String,
                              @Query("acode")acode:String=SvcHelper.areaCode,
                              @Query("manuid")manuid:String=SvcHelper.manufacturer,
                              @Query("modutype")modutype:String=SvcHelper.model,
                              @Query("hwv")hwv:String=SvcHelper.hardware):Flowable<DATA<RESULT<DeploymentBean>>>

    @RequestConfig(buzCodeType = BuzCodeType.GET_APP_CONTROL)
    @GET("/api/open/app/getAppControl.json")
    fun getOrzSearchPresetList(@Query("product")product:String="orz",
                               @Query("acode")acode:String="none"):Flowable<DATA<RESULT<List<String>>>>

    @RequestConfig(buzCodeType = BuzCodeType.GET_APP_CONTROL)
    @GET("/api/open/app/getAppControl.json")
    fun getVoiceRecognizeMap(@Query("product")product:String="voice_recognizer",
                             @Query("acode")acode:String="none"):Flowable<DATA<RESULT<VoiceRecognizeReplacementBean>>>

    @Headers("Xyz-Post-Info:true")
    @RequestConfig(buzCodeType = BuzCodeType.REPORT_DOWNLOAD)
    @POST("/api/open/app/reportDownload.json")
    fun reportDownload(
            @Query("bundleIds") bundleIds: String,
            @Query("version") version: String): Flowable<ResponseBody>
}
