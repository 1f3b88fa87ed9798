package com.xyz.base.service.ad.api

import android.os.Build
import com.xyz.base.app.svc.SvcHelper
import com.xyz.base.service.ad.bean.AdData
import com.xyz.base.service.svc.DATA
import com.xyz.base.service.svc.DecryptType
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.RequestConfig
import com.xyz.base.utils.DeviceUtil
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 广告
 */
interface AdService {

    /**
     * 获取广告
     */
    @GET("/api/ui/a/displaycontent.json")
    @RequestConfig(decryptType = DecryptType.COMMON)
    fun getDisplayContent(
            @Query("mac")
            mac: String = DeviceUtil.getMac(),

            @Query("sn")
            sn: String = DeviceUtil.getXyzSn(),

            @Query("acode")
            acode: String = SvcHelper.areaCode,

            @Query("modutype")
            model: String = Build.MODEL,

            @Query("hwv")
            hwv: String = SvcHelper.hardware,

            @Query("swv")
            swv: String = SvcHelper.software,

            @Query("manuid")
            manufacturer: String = Build.MANUFACTURER
    ): Flowable<DATA<RESULT<AdData>>>
}
