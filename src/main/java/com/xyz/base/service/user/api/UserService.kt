package com.xyz.base.service.user.api

import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.ROW
import com.xyz.base.service.svc.RequestConfig
import com.xyz.base.service.user.bean.ApiBean
import com.xyz.base.service.user.bean.ResumePoint
import com.xyz.base.utils.DeviceUtil

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

@Suppress("unused")
interface UserService {
    /**
     * Form-encoded POST. userType defaults to 1 and mac to the device MAC, so Kotlin callers may
     * omit them. Retrofit still sends every field.
     */
    @FormUrlEncoded
    @POST("/api/bookmark/put.json")
    @RequestConfig(buzCodeType = BuzCodeType.PUT_BOOKMARK)
    fun putBookmark(
        @Field("userId") userId: Int,
        @Field("resourceId") resourceId: Int,
        @Field("resourceName") resourceName: String,
        @Field("score") score: String,
        @Field("userType") userType: Int = 1,
        @Field("type") type: Int,
        @Field("posterUrl") posterUrl: String,
        @Field("mac") mac: String = DeviceUtil.getMac(),
        @Field("sn") sn: String,
        @Field("cpId") cpId: Int,
        @Field("proCode") proCode: String
    ): Flowable<RESULT<Any>>

    /**
     * The header "Cache-Control: public, max-age=0" forces any cache to revalidate, so a stale
     * delete response is not reused.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=0")
    @POST("/api/bookmark/del.json")
    @RequestConfig(buzCodeType = BuzCodeType.DELETE_BOOKMARK)
    fun deleteBookmark(
        @Field("userId") userId: Int,
        @Field("resourceId") resourceId: Int,
        @Field("userType") userType: Int = 1,
        @Field("type") type: Int,
        @Field("proCode") proCode: String
    ): Flowable<RESULT<Any>>

    /**
     * max-age=0 makes the check always revalidate, so the bookmark state reflects the server
     * rather than a cached answer.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=0")
    @POST("/api/bookmark/check.json")
    @RequestConfig(buzCodeType = BuzCodeType.CHECK_BOOKMARK)
    fun checkBookmark(
        @Field("userId") userId: Int, @Field("userType") userType: Int = 1,
        @Field("resourceId") resourceId: Int, @Field("cpId") cpId: Int,
        @Field("type") type: Int, @Field("proCode") proCode: String
    ): Flowable<RESULT<Any>>

    /**
     * The list comes back wrapped as RESULT of ROW. The userType default of 1 matches the other
     * bookmark calls.
     */
    @FormUrlEncoded
    @POST("/api/bookmark/getBookmarkList.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_BOOKMARK_LIST)
    fun getBookmarkList(
        @Field("userId") userId: Int, @Field("userType") userType: Int = 1,
        @Field("cpId") cpId: Int, @Field("proCode") proCode: String
    ): Flowable<RESULT<ROW<ResumePoint>>>


    /**
     * Form names differ from the Kotlin names: contentType is sent as "type" and status as
     * "playStatus". If a field name is renamed, the server stops receiving that value.
     */
    @FormUrlEncoded
    @POST("/api/resumePoint/put.json")
    @RequestConfig(buzCodeType = BuzCodeType.PUT_RESUME_POINT)
    fun putResumePoint(
        @Field("userId") userId: Int,
        @Field("score") score: String,
        @Field("resourceName") resourceName: String,
        @Field("forwardUrl") forwardUrl: String,
        @Field("timePosition") timePosition: Long,
        @Field("posterUrl") posterUrl: String,
        @Field("cpVideoId") cpVideoId: Int,
        @Field("resourceId") resourceId: Int,
        @Field("type") contentType: Int,
        @Field("cpId") cpId: Int,
        @Field("playStatus") status: Int,
        @Field("duration") duration: Long,
        @Field("userType") userType: Int = 1,
        @Field("sumSeries") sumSeries: Int,
        @Field("currentSeries") currentSeries: Int,
        @Field("watchTime") watchTime: Int,
        @Field("mac") mac: String = DeviceUtil.getMac(),
        @Field("sn") sn: String,
        @Field("proCode") proCode: String
    ): Flowable<RESULT<Any>>

    /**
     * The path segment checkResumePonit must stay spelled exactly as written to reach the
     * endpoint.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_RESUME_POINT)
    @GET("/api/resumePoint/checkResumePonit.json")
    fun getResumePoint(
        @Query("userId") userId: Int,
        @Query("resourceId") resourceId: Int,
        @Query("type") contentType: Int,
        @Query("userType") userType: Int = 1,
        @Query("cpId") cpId: Int,
        @Query("proCode") proCode: String
    ): Flowable<RESULT<ResumePoint>>

    /**
     * startCreateTime and endCreateTime are passed through as plain strings. Their format is
     * whatever the server expects.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_RESUME_POINT_LIST)
    @FormUrlEncoded
    @POST("/api/resumePoint/getResumePointList.json")
    fun getResumePointList(
        @Field("userId") userId: Int,
        @Field("userType") userType: Int = 1,
        @Field("startCreateTime") startCreateTime: String,
        @Field("endCreateTime") endCreateTime: String,
        @Field("proCode") proCode: String
    ): Flowable<RESULT<ROW<ResumePoint>>>

    /**
     * The serial is sent under the query name "sns", not "sn" as in the other calls.
     */
    @GET("/api/interface/server/getList.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_API_LIST)
    fun getApiList(
        @Query("mac") mac: String,
        @Query("sns") sn: String,
        @Query("swv") software: String,
        @Query("acode") model: String,
        @Query("manuid") manufactory: String,
        @Query("modutype") modelBuildDate: String,
        @Query("hwv") hardware: String,
        @Query("userType") userType: Int = 1
    ): Flowable<RESULT<List<ApiBean>>>

    /**
     * No content type is declared here, so the body supplies its own through contentType() and is
     * written exactly as it serialises itself.
     */
    @RequestConfig(buzCodeType = BuzCodeType.SEND_DATA)
    @POST("/device/sendData.json")
    fun sendData(
        @Body body: RequestBody
    ): Flowable<RESULT<Any>>
}
