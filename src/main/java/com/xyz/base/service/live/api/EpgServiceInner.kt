/*
 * Retrofit declarations for two POST endpoints that return RESULT-wrapped lists as Flowables. Each
 * sends a text/plain UTF-8 body and is tagged with a RequestConfig holding its business code and
 * the COMMON decrypt type.
 */
package com.xyz.base.service.live.api

import com.xyz.base.service.live.bean.ScreenBean
import com.xyz.base.service.live.bean.SvcEpgBean
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.DecryptType
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.RequestConfig
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * getEpg's date query defaults to the current day in the device's time zone, formatted as year,
 * month and day joined by underscores. The default is computed again on each call, so a call just
 * after midnight asks for the new day.
 */
internal interface EpgServiceInner {

    /**
     * EPG接口
     * @param date 格式：yyyy_MM_dd
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_EPG, decryptType = DecryptType.COMMON)
    @Headers(value = ["Content-type:text/plain;charset=UTF-8"])
    @POST("/api/aaa/live/e.json")
    fun getEpg(
        @Query("tvNo") tvNo: String,
        @Body requestBody: RequestBody,
        @Query("date") date: String = SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(Date(System.currentTimeMillis()))
    ): Flowable<RESULT<List<SvcEpgBean>>>

    /**
     * 获取筛选数据
     */
    @RequestConfig(buzCodeType = BuzCodeType.SCREEN, decryptType = DecryptType.COMMON)
    @Headers(value = ["Content-type:text/plain;charset=UTF-8"])
    @POST("/api/aaa/live/screen.json")
    fun screen(
        @Query("proCode") prod: String,
        @Query("acode") acode: String,
        @Query("model") model: String,
        @Body body: RequestBody
    ): Flowable<RESULT<List<ScreenBean>>>
}
