/*
 * Declares Retrofit help-center endpoints whose calls yield a Flowable of a list wrapped in DATA
 * and RESULT. Each method tags its request through RequestConfig with a business code type and
 * COMMON decryption, and sends its arguments only as query parameters.
 */
package com.xyz.base.service.help.api

import com.xyz.base.service.help.bean.HelpBean
import com.xyz.base.service.help.bean.HelperVersionBean
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.DATA
import com.xyz.base.service.svc.DecryptType
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.RequestConfig
import io.reactivex.Flowable
import kotlin.ReplaceWith
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface HelpService {
    /**
     *
     * @param key 产品key
     */
    @POST("/api/help/a/helpcontent.json")
    @RequestConfig(
        buzCodeType = BuzCodeType.RECOGNIZE,
        decryptType = DecryptType.COMMON
    )
    /**
     * Kotlin warns at every call site, and the ReplaceWith expression lets the IDE rewrite calls
     * to ProductService.helpcontent.
     */
    @Deprecated(
        message = "弃用，使用 com.xyz.base.service.product.api.ProductService.helpcontent",
        replaceWith = ReplaceWith("com.xyz.base.service.product.api.ProductService.helpcontent")
    )
    /**
     * This POST sends no body, and key is sent as the procode query parameter.
     */
    fun helpcontent(
        @Query("procode") key: String
    ): Flowable<DATA<RESULT<List<HelpBean>>>>

    /**
     *  获取帮助中心版本
     * @param deviceModel 产品key
     * @param language
     */
    @GET("/api/help/a/devicehelp.json")
    @RequestConfig(
        buzCodeType = BuzCodeType.GET_HTML_VERSION,
        decryptType = DecryptType.COMMON
    )
    /**
     * Each HelperVersionBean in the list describes one help file by its version, URL, size and
     * MD5.
     */
    fun getHtmlVersion(
        @Query("deviceModel")
        deviceModel: String,
        @Query("language") language: String
    ): Flowable<DATA<RESULT<List<HelperVersionBean>>>>
}
