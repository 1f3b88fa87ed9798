package com.xyz.base.service.ui_template.api

import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.DATA
import com.xyz.base.service.svc.DecryptType
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.RequestConfig
import com.xyz.base.service.ui_template.bean.BannersBean
import com.xyz.base.service.ui_template.bean.Cells
import com.xyz.base.service.ui_template.bean.ExtComponent
import com.xyz.base.service.ui_template.bean.PlaylistBean
import com.xyz.base.service.ui_template.bean.TemplateVersion
import com.xyz.base.service.ui_template.bean.Templates

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit interface for template data. Every call returns a Flowable and carries a RequestConfig
 * whose buzCodeType tags the request for the shared service layer.
 */
interface TemplateService {

    /**
     * 获取首页数据
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_TEMPLATE_TAB)
    @GET("/api/ui-operation/api/v/launcher_tab.json")
    fun getTemplateTab(
        @Query("areaCode") areaCode: String,
        @Query("type") type: String,
        @Query("userGroupType") userGroupType: String,
        @Query("version") version: String,
        @Query("t") timestamp: Long
    ): Flowable<Templates>

    /**
     * Unlike the other calls, this one takes the "t" timestamp as a String, so callers must format
     * it themselves.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_TEMPLATE_VERSION)
    @GET("/api/ui-operation/api/v/launcher_version.json")
    fun getTemplateVersion(
        @Query("areaCode") areaCode: String,
        @Query("type") type: String,
        @Query("version") version: String,
        @Query("t") timestamp: String
    ): Flowable<TemplateVersion>

    @RequestConfig(buzCodeType = BuzCodeType.GET_TEMPLATE_EXT)
    @GET("/api/ui-operation/api/v/launcher_resource.json")
    fun getTemplateExt(
        @Query("templateId") templateId: Int,
        @Query("t") timestamp: Long
    ): Flowable<ExtComponent>

    @RequestConfig(buzCodeType = BuzCodeType.GET_TAB_CELL)
    @GET("/api/ui-operation/api/v/launcher_cell.json")
    fun getTabCell(
        @Query("tabId") tabId: Int,
        @Query("t") timestamp: Long
    ): Flowable<Cells>

    /**
     * The Kotlin parameter is named queryCode, but it is sent under the query name areaCode. The
     * response is wrapped in DATA and RESULT and is marked for COMMON decryption.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_BANNERS, decryptType = DecryptType.COMMON)
    @GET("/api/ui-operation/api/v/a/banners.json")
    fun getBanners(
        @Query("areaCode") queryCode: String
    ): Flowable<DATA<RESULT<BannersBean>>>

    /**
     * This call sends queryCode under its own name. It uses the same DATA and RESULT wrapping and
     * COMMON decryption as the banners call.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_PLAYLIST, decryptType = DecryptType.COMMON)
    @GET("/api/ui-operation/api/v/a/playlist.json")
    fun getPlaylist(
        @Query("queryCode") queryCode: String
    ): Flowable<DATA<RESULT<List<PlaylistBean>>>>


    /**
     * Device identity goes out under short wire names: swv, acode, manuid, modutype and hwv. The
     * Kotlin parameter names do not reach the server.
     */
    @RequestConfig(buzCodeType = BuzCodeType.IS_BACKDOOR_ENABLE)
    @GET("/api/ui-operation/api/b/check.json")
    fun isBackdoorEnable(
        @Query("swv") software: String,
        @Query("mac") mac: String,
        @Query("sn") sn: String,
        @Query("acode") model: String,
        @Query("manuid") manufactory: String,
        @Query("modutype") modelBuildDate: String,
        @Query("hwv") hardware: String,
        @Query("t") timestamp: Long
    ): Flowable<DATA<RESULT<Boolean>>>
}
