/*
 * Declares the Retrofit endpoints for live channels: channel lists, channel categories, stream
 * dispatch and allocation, and play URLs. Each method carries a RequestConfig that pairs a
 * BuzCodeType with a DecryptType, and each posts its RequestBody with a text/plain UTF-8
 * Content-type header. Every call returns an RxJava Flowable wrapped in RESULT, except
 * dispatchV21, which returns a Retrofit Call.
 */
package com.xyz.base.service.live.api

import com.xyz.base.service.live.bean.CategoryBean
import com.xyz.base.service.live.bean.ChannelBean
import com.xyz.base.service.live.bean.DispatchBean
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.DecryptType
import com.xyz.base.service.svc.PAGE
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.RequestConfig
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface LiveServiceInner {

    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNEL_LIST, decryptType = DecryptType.COMMON)
    @Headers("Content-type:text/plain;charset=UTF-8")
    @POST("/api/aaa/live/channellist")
    fun getChannelList(@Body requestBody: RequestBody, @Query("cat") cat: String = ""): Flowable<RESULT<PAGE<ChannelBean>>>


    @RequestConfig(buzCodeType = BuzCodeType.GET_CHANNEL_CATEGORY, decryptType = DecryptType.COMMON)
    @Headers("Content-type:text/plain;charset=UTF-8")
    @POST("/api/aaa/live/livetype")
    fun getChannelCategory(@Body requestBody: RequestBody, @Query("proId") product: String): Flowable<RESULT<List<CategoryBean>>>


    /**
     * This is kept for existing callers, and the deprecation sends them to allocation, which takes
     * the same body and returns the same DispatchBean result.
     */
    @Deprecated("原接口(/api/p/url/dispatch)因业务需要，须传递新参数，现已弃用",
            replaceWith = ReplaceWith("com.xyz.base.service.live.api.LiveServiceInner.allocation"))
    @RequestConfig(buzCodeType = BuzCodeType.DISPATCH, decryptType = DecryptType.DEVICE_RELATED)
    @Headers("Content-type:text/plain;charset=UTF-8")
    @POST("/api/p/url/dispatch")
    fun dispatch(@Body body: RequestBody): Flowable<RESULT<DispatchBean>>

    /**
     * This uses the same DISPATCH business code as dispatch but posts to the ndispatch path.
     */
    @Deprecated("原接口(/api/p/url/ndispatch)因业务需要，须传递新参数，现已弃用",
            replaceWith = ReplaceWith("com.xyz.base.service.live.api.LiveServiceInner.allocation"))
    @RequestConfig(buzCodeType = BuzCodeType.DISPATCH, decryptType = DecryptType.DEVICE_RELATED)
    @Headers("Content-type:text/plain;charset=UTF-8")
    @POST("/api/p/url/ndispatch")
    fun dispatch2(@Body body: RequestBody): Flowable<RESULT<DispatchBean>>


    /**
     * Unlike the dispatch calls, this returns the play address as a bare String inside RESULT.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_URL, decryptType = DecryptType.DEVICE_RELATED)
    @Headers("Content-type:text/plain;charset=UTF-8")
    @POST("/api/p/url/play")
    fun getUrl(@Body body: RequestBody): Flowable<RESULT<String>>


    /**
     * The product code, device model and ISP go in the query string, and the body is posted
     * alongside them.
     */
    @RequestConfig(buzCodeType = BuzCodeType.DISPATCH_V2, decryptType = DecryptType.DEVICE_RELATED)
    @Headers("Content-type:text/plain;charset=UTF-8")
    @POST("/api/p/url/v2/dispatch")
    fun dispatchV2(@Query("productcode") productCode:String, @Query("devicemodel") deviceModel: String, @Query("isp") isp: String, @Body body: RequestBody): Flowable<RESULT<DispatchBean>>


    /**
     * This hits the same v2 dispatch endpoint as dispatchV2 but returns a Call, so the caller
     * chooses between execute and enqueue instead of subscribing to a Flowable.
     */
    @RequestConfig(buzCodeType = BuzCodeType.DISPATCH_V2, decryptType = DecryptType.DEVICE_RELATED)
    @Headers("Content-type:text/plain;charset=UTF-8")
    @POST("/api/p/url/v2/dispatch")
    fun dispatchV21(@Query("productcode") productCode:String, @Query("devicemodel") deviceModel: String, @Query("isp") isp: String, @Body body: RequestBody):Call<RESULT<DispatchBean>>


    /**
     * This replaces both deprecated dispatch methods and takes only a body, so any extra
     * parameters must travel inside that body.
     */
    @RequestConfig(buzCodeType = BuzCodeType.ALLOCATION, decryptType = DecryptType.DEVICE_RELATED)
    @Headers("Content-type:text/plain;charset=UTF-8")
    @POST("/api/p/url/allocation")
    fun allocation(@Body body: RequestBody):Flowable<RESULT<DispatchBean>>
}
