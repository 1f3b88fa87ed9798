/*
 * Declares the Retrofit endpoints that MobileServiceImpl calls. Every method is a POST that
 * returns an RxJava Flowable of RESULT, and each carries a RequestConfig naming its business code
 * and, for some, a decryption type. Arguments reach the server as query parameters, as a
 * caller-built RequestBody, or as both, as in getMobileChannelCategory and getMobileLiveData.
 * getMobileChannelCategory is also the only method marked with the Cache annotation, using the
 * OnlyCacheTimeout strategy.
 */
package com.xyz.base.service.mobile.api

import com.xyz.base.service.live.bean.CategoryBean
import com.xyz.base.service.mobile.bean.LiveDataBean
import com.xyz.base.service.mobile.bean.PhoneUserResultVo
import com.xyz.base.service.mobile.bean.TrialPackageBean
import com.xyz.base.service.rxcache.Cache
import com.xyz.base.service.rxcache.ServiceCacheStrategy
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.DecryptType
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.RequestConfig
import io.reactivex.Flowable
import kotlin.random.Random
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The methods ending in 2, which are mlogin2, mregister2 and getMobileLiveData2, each use their
 * own path. They take only userAccount, userPwd and uuid as query parameters and use
 * DecryptType.DEVICE_RELATED, where their counterparts use COMMON or the annotation default.
 */
interface MobileServiceInner {
    /**
     * phone界面分类
     *
     * type phone
     * @param requestBody
     * @return
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_MOBILE_CHANNEL_CATEGORY, decryptType = DecryptType.COMMON)
    @POST("/api/aaa/live/m/type")
    @Headers("Content-type:text/plain;charset=UTF-8","Xyz-Post-Info:true")
    @Cache(strategy= ServiceCacheStrategy.OnlyCacheTimeout)
    fun getMobileChannelCategory(@Body requestBody: RequestBody, @Query("proId") product:String): Flowable<RESULT<List<CategoryBean>>>

    // tag 默认取随机数
    @RequestConfig(buzCodeType = BuzCodeType.GET_MOBILE_LIVE_DATA, decryptType = DecryptType.COMMON)
    @POST("/api/aaa/auth/m/getTokenByStbUid")
    @Headers("Content-type:text/plain;charset=UTF-8")
    fun getMobileLiveData(@Body body: RequestBody,@Query("tag") tag:String = Random(System.currentTimeMillis().toInt()).nextInt().toString()): Flowable<RESULT<LiveDataBean>>

    /**
     * getMobileLiveData above sends a caller-built body plus a tag query value. When tag is not
     * passed, its default is a random Int from a Random seeded with the current millisecond time
     * truncated to Int, so each call gets a new value. This method instead sends the account,
     * password and uuid as query parameters and declares no body.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_MOBILE_LIVE_DATA2 , decryptType = DecryptType.DEVICE_RELATED)
    @POST("/api/aaa/m/getMyPhoneToken")
    @Headers("Content-type:text/plain;charset=UTF-8", "Xyz-Post-Info:true")
    fun getMobileLiveData2(@Query("userAccount") userAccount:String, @Query("userPwd") userPwd:String, @Query("uuid") uuid:String): Flowable<RESULT<LiveDataBean>>


    /**
     * This method takes only a prebuilt body, sent as UTF-8 plain text. MobileServiceImpl fills
     * that body with an SvcSecEncryptRequestBody holding the encoded url.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_MOBILE_VOD_URL, decryptType = DecryptType.DEVICE_RELATED)
    @POST("/api/p/url/getPlayUrl")
    @Headers("Content-type:text/plain;charset=UTF-8","Xyz-Post-Info:true")
    fun getMobileVodUrl( @Body body: RequestBody): Flowable<RESULT<String>>

    /**
     * Apart from unBind, this is the only method that declares a form-encoded content type.
     * RequestConfig gives no decryptType here, so the annotation's default value applies.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_PLIST)
    @POST("/api/aaa/m/mgetPlist")
    @Headers("Content-type:application/x-www-form-urlencoded;charset=UTF-8","Xyz-Post-Info:true")
    fun getPlist(@Body body: RequestBody): Flowable<RESULT<PhoneUserResultVo>>


    /**
     * 提交鉴权码
     *
     * @param userAccount
     * @param userPwd
     * @param auCode
     * @return
     */
    @RequestConfig(buzCodeType = BuzCodeType.M_AUTH, decryptType = DecryptType.DEVICE_RELATED)
    @POST("/api/aaa/m/myauth")
    @Headers("Xyz-Post-Info:true")
    fun mAuth(@Query("userAccount") userAccount:String, @Query("userPwd") userPwd:String, @Query("uuid") uuid:String, @Query("auCode") auCode:String): Flowable<RESULT<Any>>

    /**
     * 试看
     *
     * @param userAccount
     * @param packageId
     * @return
     */
    @RequestConfig(buzCodeType = BuzCodeType.M_PROBATION_AUTH, decryptType = DecryptType.DEVICE_RELATED)
    @POST("/api/aaa/m/myProbationauth")
    @Headers("Xyz-Post-Info:true")
    fun mProbationauth(@Query("userAccount") userAccount:String, @Query("userPwd") userPwd:String, @Query("uuid") uuid:String, @Query("packageId") packageId:Int): Flowable<RESULT<Any>>

    /**
     * 找回密码
     *
     * @param userAccount
     * @return
     */
    @RequestConfig(buzCodeType = BuzCodeType.M_RETRIEVE_PWD, decryptType = DecryptType.DEVICE_RELATED)
    @POST("/api/aaa/m/myRetrievePwd")
    @Headers("Xyz-Post-Info:true")
    fun mRetrievePwd(@Query("userAccount") userAccount:String, @Query("uuid") uuid:String): Flowable<RESULT<Any>>

    /**
     * mbind, mlogin, mrebind, mregister and munbind also leave decryptType at its default, and all
     * of them pass every value, including mac, sn and token where present, as query parameters.
     * munbind and unBind post to the same path /api/aaa/m/munbind. munbind sends uuid as a query
     * parameter with no body parameter, while unBind sends uuid in a caller-built form body.
     */
    @RequestConfig(buzCodeType = BuzCodeType.M_BIND)
    @POST("/api/aaa/m/mbind")
    @Headers( "Xyz-Post-Info:true")
    fun mbind(@Query("mac") mac: String,
              @Query("sn") sn: String,
              @Query("userAccount") userAccount:String,
              @Query("userPwd") userPwd:String,
              @Query("token") token:String,
              @Query("uuid") uuid:String,
              @Query("model") model:String,
              @Query("stbName") stbName:String): Flowable<RESULT<PhoneUserResultVo>>

    /*
  * 手机登陆
  * */
    @RequestConfig(buzCodeType = BuzCodeType.M_LOGIN)
    @POST("/api/aaa/m/mlogin")
    @Headers("Xyz-Post-Info:true")
    fun mlogin(@Query("mac") mac:String,
               @Query("sn") sn:String,
               @Query("userAccount") userAccount:String,
               @Query("userPwd") userPwd:String,
               @Query("token") token:String,
               @Query("uuid") uuid:String): Flowable<RESULT<PhoneUserResultVo>>

    /**
     * 手机登陆
     *
     * type="v2" 云项目时，使用此接口
     *
     * 不用传mac和sn，也不用传token， 加密在api内部实现，使调用方无感知
     *
     * @param userAccount
     * @param userPwd
     * @param uuid 评估支持 imei 移动 ，
     * @return
     */
    @RequestConfig(buzCodeType = BuzCodeType.M_LOGIN2, decryptType = DecryptType.DEVICE_RELATED)
    @POST("/api/aaa/m/mylogin")
    @Headers("Xyz-Post-Info:true")
    fun mlogin2(@Query("userAccount") userAccount:String,
                @Query("userPwd") userPwd:String,
               @Query("uuid") uuid:String): Flowable<RESULT<PhoneUserResultVo>>


    /**
     *  IP设备重新绑定（重绑）  通用接口
     * @param userAccount
     * @param userPwd
     * @param token
     * @param model'AAA_A',  //已绑定的频道 如选择新的绑定频道，则 解绑已绑频道，并绑定新的频道
     * @param unBindPbUsers    //标识需要解绑的已绑定频道
     * @param unBindStbUsers    //标识需要解绑的已绑定频道
     * @param uuid 评估支持 imei 移动 ，
     * @return
     *
     */
    @RequestConfig(buzCodeType = BuzCodeType.M_REBIND)
    @POST("/api/aaa/m/mrebind")
    @Headers("Xyz-Post-Info:true")
    fun mrebind(@Query("mac") mac: String,
                @Query("sn") sn: String,
                @Query("userAccount") userAccount:String,
                @Query("userPwd") userPwd:String,
                @Query("token") token:String,
                @Query("uuid") uuid:String,
                @Query("model") model:String,
                @Query("unBindPbUsers") unBindPbUsers:String,
                @Query("unBindStbUsers") unBindStbUsers:String,
                @Query("stbName") stbName:String
    ): Flowable<RESULT<PhoneUserResultVo>>

    /**
     * 手机注册
     *
     * 新版 参数 统一方案变化
     * 新api 废弃掉：原 mac & sn 参数
     * @param userAccount
     * @param userPwd
     * @param token
     * @param uuid 评估支持 imei 移动 ，
     * @return
     */
    @RequestConfig(buzCodeType = BuzCodeType.M_REGISTER)
    @POST("/api/aaa/m/mregister")
    @Headers("Xyz-Post-Info:true")
    fun mregister(@Query("userAccount") userAccount:String, @Query("userPwd") userPwd:String, @Query("token") token:String, @Query("uuid") uuid:String): Flowable<RESULT<PhoneUserResultVo>>

    /**
     * 手机注册
     *
     * type="v2" 云项目时，使用此接口
     * 不用传mac和sn，也不用传token， 加密在api内部实现，使调用方无感知
     *
     * @param userAccount
     * @param userPwd
     * @param uuid
     * @return
     */
    @RequestConfig(buzCodeType = BuzCodeType.M_REGISTER2, decryptType = DecryptType.DEVICE_RELATED)
    @POST("/api/aaa/m/myregister")
    @Headers("Xyz-Post-Info:true")
    fun mregister2(@Query("userAccount") userAccount:String, @Query("userPwd") userPwd:String, @Query("uuid") uuid:String): Flowable<RESULT<PhoneUserResultVo>>

    /**
     *  IP设备解绑（登陆手移动）   通用接口
     * @param uuid 评估支持 imei 移动 ，
     *
     * @return
     */
    @RequestConfig(buzCodeType = BuzCodeType.M_UNBIND)
    @POST("/api/aaa/m/munbind")
    @Headers( "Xyz-Post-Info:true")
    fun munbind(@Query("uuid") uuid:String): Flowable<RESULT<PhoneUserResultVo>>

    /**
     * 试看套餐
     * 试看套餐信息
     *
     * @param userAccount
     * @param userPwd
     * @return
     */
    @RequestConfig(buzCodeType = BuzCodeType.MY_PACKAGE, decryptType = DecryptType.DEVICE_RELATED)
    @POST("/api/aaa/m/myPackage ")
    @Headers("Xyz-Post-Info:true")
    fun myPackage(@Query("userAccount") userAccount:String, @Query("userPwd") userPwd:String, @Query("uuid") uuid:String): Flowable<RESULT<MutableList<TrialPackageBean>>>

    /**
     * 反绑
     * */
    @RequestConfig(buzCodeType = BuzCodeType.UNBIND)
    @POST("/api/aaa/m/munbind")
    @Headers("Content-type:application/x-www-form-urlencoded;charset=UTF-8")
    fun unBind(@Body body: RequestBody):Flowable<RESULT<PhoneUserResultVo>>
}
