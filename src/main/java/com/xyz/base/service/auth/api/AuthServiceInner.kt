/*
 * Declares the Retrofit endpoints of an authentication backend: app login in several versions,
 * registration, help configuration, and set-top-box online, register, trial, rebind and login
 * calls. Each method POSTs a request body and returns a Flowable of RESULT wrapping the typed
 * payload. On each method, RequestConfig attaches a business code and a decrypt type. Query
 * parameters that are nullable and default to null are left off the URL by Retrofit when null. One
 * method has a body: the signInV2 taking product codes, which fills in missing location and then
 * delegates to the annotated signInV2 overload.
 */
package com.xyz.base.service.auth.api

import com.xyz.base.service.ServiceProvider
import com.xyz.base.service.auth.bean.HelpConfig
import com.xyz.base.service.auth.bean.LoginResultBean
import com.xyz.base.service.auth.bean.RegResultBean
import com.xyz.base.service.auth.bean.StbRegResultBean
import com.xyz.base.service.locate.api.getIpInfo
import com.xyz.base.service.rxcache.Cache
import com.xyz.base.service.rxcache.ServiceCacheStrategy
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

interface AuthServiceInner {

    /**
     * 登陆，传入加密参数的登陆请求
     */
    @RequestConfig(buzCodeType = BuzCodeType.LOGIN, decryptType = DecryptType.DEVICE_RELATED, checkRetTag = true)
    @POST("/api/aaa/auth/login.json")
    @Headers("Yes-Retry:0")
    fun login(
        @Body requestBody: RequestBody,
        @Query("sub") sub: String? = null,
        @Query("ctry") country: String? = null,
        @Query("cty") city: String? = null,
    ): Flowable<RESULT<LoginResultBean>>




    /**
     * 登陆，传入加密参数的登陆请求
     */
    @RequestConfig(buzCodeType = BuzCodeType.LOGIN, decryptType = DecryptType.DEVICE_RELATED, checkRetTag = true)
    @POST("/api/aaa/auth/signin.json")
    @Headers("Yes-Retry:0")
    fun login2(
        @Body requestBody: RequestBody,
        @Query("sub") sub: String? = null,
        @Query("ctry") country: String? = null,
        @Query("cty") city: String? = null,
    ): Flowable<RESULT<LoginResultBean>>

    /**
     * 注册
     */
    @RequestConfig(buzCodeType = BuzCodeType.REGISTER, decryptType = DecryptType.COMMON)
    @POST("/api/aaa/auth/r.json")
    fun register(@Body requestBody: RequestBody): Flowable<RESULT<RegResultBean>>

    /**
     * This is the only endpoint here marked with Cache, using the OnlyCacheTimeout strategy; the
     * list of HelpConfig entries comes back inside RESULT.
     */
    @Cache(strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.HELP_CONFIG, decryptType = DecryptType.COMMON)
    @POST("/api/aaa/help/getconfig.json")
    @Headers("Yes-Retry:0")
    fun helpConfig(@Body requestBody: RequestBody): Flowable<RESULT<List<HelpConfig>>>

    /**
     * The payload is typed Any, so callers get the RESULT wrapper with no typed body to read.
     */
    @RequestConfig(buzCodeType = BuzCodeType.ONLINE, decryptType = DecryptType.COMMON, checkRetTag = true)
    @POST("/api/aaa/auth/svi/online")
    fun online(@Body requestBody: RequestBody): Flowable<RESULT<Any>>

    /**
     * Register, trial and rebind share StbRegResultBean and COMMON decryption; among the
     * set-top-box calls, only stbTestLogin and stbLogin use DEVICE_RELATED.
     */
    @RequestConfig(buzCodeType = BuzCodeType.STB_REGISTER, decryptType = DecryptType.COMMON)
    @POST("/api/aaa/auth/svi/register")
    fun stbRegister(@Body requestBody: RequestBody): Flowable<RESULT<StbRegResultBean>>

    @RequestConfig(buzCodeType = BuzCodeType.STB_TRIAL, decryptType = DecryptType.COMMON)
    @POST("/api/aaa/auth/svi/trial")
    fun stbTrial(@Body requestBody: RequestBody): Flowable<RESULT<StbRegResultBean>>

    /**
     * Unlike stbLogin, it takes no location query parameters and leaves checkRetTag at its
     * default.
     */
    @RequestConfig(buzCodeType = BuzCodeType.STB_TEST_LOGIN, decryptType = DecryptType.DEVICE_RELATED)
    @POST("/api/aaa/auth/svi/tlogin")
    @Headers("Yes-Retry:0")
    fun stbTestLogin(@Body requestBody: RequestBody): Flowable<RESULT<LoginResultBean>>

    @RequestConfig(buzCodeType = BuzCodeType.STB_REBIND, decryptType = DecryptType.COMMON)
    @POST("/api/aaa/auth/svi/reBind")
    fun stbRebind(@Body requestBody: RequestBody): Flowable<RESULT<StbRegResultBean>>

    /**
     * It takes the same query set as login, login2 and signInV2: sub, ctry and cty.
     */
    @RequestConfig(buzCodeType = BuzCodeType.STB_LOGIN, decryptType = DecryptType.DEVICE_RELATED, checkRetTag = true)
    @POST("/api/aaa/auth/svi/login")
    @Headers("Yes-Retry:0")
    fun stbLogin(
        @Body requestBody: RequestBody,
        @Query("sub") sub: String? = null,
        @Query("ctry") country: String? = null,
        @Query("cty") city: String? = null,
    ): Flowable<RESULT<LoginResultBean>>

    // Missing country/city are filled in from the located IP info
    fun AuthServiceInner.signInV2(productCode: String, subProductCode: String, country: String?, city: String?): Flowable<RESULT<LoginResultBean>> {
        // LoginRequestBody is assigned to a RequestBody, so it must be one; productCode goes into
        // the body, while subProductCode is sent as the sub query.
        val requestBody: RequestBody = LoginRequestBody(productCode)
        var resolvedCountry = country
        var resolvedCity = city
        // Each field is looked up on its own, so when both are null getIpInfo runs twice. A null
        // result or null field leaves the value null, and that query parameter is then dropped.
        // Example: with country "US" and city null, only the city is looked up.
        if (resolvedCountry == null) {
            resolvedCountry = getIpInfo(ServiceProvider.getLocateService())?.countryCode
        }
        if (resolvedCity == null) {
            resolvedCity = getIpInfo(ServiceProvider.getLocateService())?.city
        }
        // The first argument is a RequestBody, not a String, so this resolves to the annotated
        // Retrofit overload below rather than calling itself again.
        return signInV2(requestBody, subProductCode, resolvedCountry, resolvedCity)
    }

    @RequestConfig(buzCodeType = BuzCodeType.LOGIN, decryptType = DecryptType.DEVICE_RELATED, checkRetTag = true)
    @POST("/api/aaa/auth/signinv2.json")
    @Headers("Yes-Retry:0")
    fun signInV2(
        @Body requestBody: RequestBody,
        @Query("sub") sub: String? = null,
        @Query("ctry") country: String? = null,
        @Query("cty") city: String? = null,
    ): Flowable<RESULT<LoginResultBean>>

    /**
     * The body is a LoginRequestBodyV3 object rather than a raw RequestBody, so Retrofit needs a
     * converter to serialize it; a tag query takes the place of sub.
     */
    @RequestConfig(buzCodeType = BuzCodeType.LOGIN, decryptType = DecryptType.DEVICE_RELATED, checkRetTag = true)
    @POST("/api/aaa/auth/signinv3.json")
    @Headers("Yes-Retry:0")
    fun signInV3(
        @Body requestBody: LoginRequestBodyV3,
        @Query("ctry") country: String? = null,
        @Query("cty") city: String? = null,
        @Query("tag") tag: String? = null,
    ): Flowable<RESULT<LoginResultBean>>

    /**
     * Every call sends a fixed custom header with the value 1800; the payload is typed Any.
     */
    @RequestConfig(buzCodeType = BuzCodeType.CN_RELEASE, decryptType = DecryptType.DEVICE_RELATED, checkRetTag = true)
    @POST("/api/aaa/c/n")
    @Headers("xyz-force-coche:1800")
    fun releaseCN(
        @Body requestBody: RequestBody,
        @Query("sub") sub: String? = null,
        @Query("ctry") country: String? = null,
        @Query("cty") city: String? = null,
    ): Flowable<RESULT<Any>>

}
