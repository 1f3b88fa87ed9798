/*
 * Declares the authentication and sign-in calls, each returning a Flowable that emits a RESULT
 * wrapping a typed response bean, so callers subscribe instead of blocking. Default arguments let
 * callers leave out subProductCode, which defaults to an empty string, and country and city, which
 * default to null.
 */
package com.xyz.base.service.auth.api

import android.content.Context
import com.xyz.base.service.auth.bean.HelpConfig
import com.xyz.base.service.auth.bean.LoginResultBean
import com.xyz.base.service.auth.bean.RegResultBean
import com.xyz.base.service.auth.bean.StbRegResultBean
import com.xyz.base.service.svc.RESULT
import io.reactivex.Flowable

interface AuthService {

    /**
     * 注册
     *
     * @param authCode 激活码或注册码
     */
    fun register(authCode: String): Flowable<RESULT<RegResultBean>>

    /**
     * 机顶盒注册
     *
     * @param authCode 激活码或注册码
     */
    fun stbRegister(authCode: String, userType: Int= 0): Flowable<RESULT<StbRegResultBean>>

    fun stbRebind(passwordOrAuthCode: String): Flowable<RESULT<StbRegResultBean>>

    /**
     * Takes no arguments, unlike the other set-top-box registration calls, which each take a code.
     */
    fun stbTrial(): Flowable<RESULT<StbRegResultBean>>

    fun stbTestLogin(productCode: String): Flowable<RESULT<LoginResultBean>>

    /**
     * 进行登录
     * @param productCode 产品 ID/标识符
     * @param country 登录时的用户国家信息
     * @param city 登录用户的城市信息
     * @return 返回登录的用户信息
     */
    fun stbLogin(productCode: String, subProductCode:String = "", country: String? = null, city: String? = null): Flowable<RESULT<LoginResultBean>>
    fun login(productCode: String, subProductCode:String = "", country: String? = null, city: String? = null): Flowable<RESULT<LoginResultBean>>
    fun login2(productCode: String, subProductCode:String = "", country: String? = null, city: String? = null): Flowable<RESULT<LoginResultBean>>
    fun signInV2(productCode: String, subProductCode:String = "", country: String? = null, city: String? = null):Flowable<RESULT<LoginResultBean>>

    /**
     * Unlike the other login variants, this one also needs a Context, an Action and an Fg from
     * LoginRequestBodyV3, and a Sequence of Long values; tag defaults to null.
     */
    fun signInV3(context: Context,action: LoginRequestBodyV3.Action, productCode: String,  foregroundState: LoginRequestBodyV3.Fg, timeSeq: Sequence<Long>, country: String? = null, city: String? = null,tag:String?=null):Flowable<RESULT<LoginResultBean>>

    fun helpConfig(queryCode: String, productCode:String): Flowable<RESULT<List<HelpConfig>>>

    /**
     * This call and releaseCN carry an Any payload, so callers get back no typed data.
     */
    fun online(): Flowable<RESULT<Any>>

    fun releaseCN(ip: String, country: String, vpn: Boolean): Flowable<RESULT<Any>>

}
