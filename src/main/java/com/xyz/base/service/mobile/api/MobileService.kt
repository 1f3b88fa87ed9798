package com.xyz.base.service.mobile.api

import com.xyz.base.service.live.bean.CategoryBean
import com.xyz.base.service.mobile.bean.LiveDataBean
import com.xyz.base.service.mobile.bean.PhoneUserResultVo
import com.xyz.base.service.mobile.bean.TrialPackageBean
import com.xyz.base.service.svc.RESULT
import io.reactivex.Flowable

/**
 * Caller-facing mobile API. Methods take plain strings, and MobileServiceImpl turns them into
 * form, encrypted or query requests on MobileServiceInner, so callers never build request bodies.
 */
interface MobileService {
    /**
    * 反绑
    * */
    fun unbind(uuid:String):Flowable<RESULT<PhoneUserResultVo>>

    /*
    * mac sn  为盒子的mac和sn
    * */
    fun getMobilePlist(mac: String, sn: String): Flowable<RESULT<PhoneUserResultVo>>

    /**
     * Sends mac and uuid in an encrypted body, and each call gets a fresh random tag query value.
     */
    fun getMobileLiveData(mac: String, sn: String, uuid: String): Flowable<RESULT<LiveDataBean>> //m端直播token 获取

    /**
     * Pass the url raw, because the implementation Base64-encodes it before it goes into the
     * encrypted body.
     */
    fun getMobileVodUrl( url:  String,sn: String): Flowable<RESULT<String>>


    /**
     * Unlike getMobileLiveData, this variant identifies the user by account and password, which
     * travel as query parameters.
     */
    fun getMobileLiveData2(userAccount :String,userPwd:String,uuid:String): Flowable<RESULT<LiveDataBean>> //m端直播token 获取

    /**
     * Issues one request per product code and emits one RESULT per code, in the order the requests
     * finish. With no codes the stream completes without emitting anything.
     */
    fun getMobileChannelCategory(mac: String, vararg proCodes: String): Flowable<RESULT<List<CategoryBean>>>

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
    fun mregister(userAccount:String,userPwd:String,token:String,uuid:String):Flowable<RESULT<PhoneUserResultVo>>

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
    fun mregister2(userAccount:String,userPwd:String,uuid:String):Flowable<RESULT<PhoneUserResultVo>>

    /**
     * 手机登陆
     *
     * @param mac
     * @param sn
     * @param userAccount
     * @param userPwd
     * @param token
     * @param uuid 评估支持 imei 移动 ，
     * @return
     */
    fun mlogin(mac:String,sn:String,userAccount:String,userPwd:String,token:String,uuid:String):Flowable<RESULT<PhoneUserResultVo>>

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
    fun mlogin2(userAccount:String,userPwd:String,uuid:String):Flowable<RESULT<PhoneUserResultVo>>

    /**
     * 提交鉴权码
     *
     * @param userAccount
     * @param userPwd
     * @param auCode
     * @return
     */
    fun mAuth(userAccount:String,userPwd:String,uuid: String,auCode:String): Flowable<RESULT<Any>>

    /**
     * 找回密码
     *
     * @param userAccount
     * @return
     */
    fun mRetrievePwd(userAccount:String,uuid: String): Flowable<RESULT<Any>>

    /**
     * 试看
     *
     * @param userAccount
     * @param packageId
     * @return
     */
    fun mProbationauth(userAccount:String,userPwd:String,uuid: String,packageId:Int): Flowable<RESULT<Any>>

    /**
     * 试看套餐
     * 试看套餐信息
     *
     * @param userAccount
     * @param userPwd
     * @return
     */
    fun myPackage(userAccount:String,userPwd:String,uuid: String): Flowable<RESULT<MutableList<TrialPackageBean>>>


    /*********** 以下部分接口为APP 绑定解绑接口 或 独立部署APP 使用时的暂时替代接口*****************/

    /**
     *
     *  IP设备  BIND 通用接口
     * @param userAccount
     * @param userPwd
     * @param token
     * @param model'AAA_A',  //查看AAA频道A
     * @param uuid 评估支持 imei 移动 ，
     * @return
     *
     */
    fun mbind(mac: String,
              sn: String,
              userAccount:String,
              userPwd:String,
              token:String,
              uuid: String,
              model:String,
              stbName:String): Flowable<RESULT<PhoneUserResultVo>>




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
    fun mrebind(mac: String,
              sn: String,
              userAccount:String,
              userPwd:String,
              token:String,
              uuid: String,
              model:String,
              unBindPbUsers:String,
              unBindStbUsers:String,
                stbName:String
    ): Flowable<RESULT<PhoneUserResultVo>>

    /**
     *  IP设备解绑（登陆手移动）   通用接口
     * @param uuid 评估支持 imei 移动 ，
     *
     * @return
     */
    fun munbind(uuid: String): Flowable<RESULT<PhoneUserResultVo>>
}
