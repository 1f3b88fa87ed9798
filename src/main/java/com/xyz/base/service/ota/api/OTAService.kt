/*
 * Declares two Retrofit OTA upgrade checks on different paths, both returning
 * Flowable<DATA<RESULT<VersionBean>>>. updatecheck needs all nine query values from the caller,
 * while otaUpdateCheck fills them by default from SvcHelper and DeviceUtil.
 */
package com.xyz.base.service.ota.api

import com.xyz.base.app.svc.SvcHelper
import com.xyz.base.service.ota.bean.VersionBean
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.DATA
import com.xyz.base.service.svc.DecryptType
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.RequestConfig
import com.xyz.base.utils.DeviceUtil

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * OTA升级检测
 */
interface OTAService {

    /**
     * OTA升级检测
     */
    @RequestConfig(
        buzCodeType = BuzCodeType.UPDATE_CHECK
    )
    /**
     * No decryptType is given, so the annotation's default applies. Every query value is a
     * non-null String supplied by the caller.
     */
    @GET("/api/ip/upgrade/updatecheck.json")
    fun updatecheck(
        @Query("swv") swv: String,
        @Query("mac") mac: String,  //mac地址大写加冒号
        @Query("ip") ip: String,
        @Query("ca") ca: String,  //本地认证 1-认证 ，2-未认证 3-游客登陆
        @Query("sn") sn: String,   //机身序列号
        @Query("acode") acode: String,  //地区编码
        @Query("manuid") manuid: String,//设备机型
        @Query("modutype") modutype: String,    //模块标识
        @Query("hwv") hwv: String   //硬件版本
    ): Flowable<DATA<RESULT<VersionBean>>>

    /**
     * OTA升级检测
     */
    @RequestConfig(
        buzCodeType = BuzCodeType.UPDATE_CHECK2,
        decryptType = DecryptType.COMMON
    )
    /**
     * The default arguments are Kotlin expressions, evaluated anew at each call that omits them,
     * so the MAC and serial are read from DeviceUtil every time. Any argument passed explicitly
     * replaces its default.
     */
    @GET("/api/ip/a/upgrade/check.json")
    fun otaUpdateCheck(
        @Query("swv") swv: String = SvcHelper.software,
        @Query("mac") mac: String = DeviceUtil.getMac(),
        @Query("ip") ip: String = "",
        @Query("ca") ca: String = "1",  //本地认证 1-认证 ，2-未认证 3-游客登陆
        @Query("sn") sn: String = DeviceUtil.getXyzSn(),   //机身序列号
        @Query("acode") acode: String = SvcHelper.areaCode,  //地区编码
        @Query("manuid") manuid: String = SvcHelper.manufacturer,//设备机型
        @Query("modutype") modutype: String = SvcHelper.model,    //模块标识=机型型号
        @Query("hwv") hwv: String = SvcHelper.hardware   //硬件版本
    ): Flowable<DATA<RESULT<VersionBean>>>
}
