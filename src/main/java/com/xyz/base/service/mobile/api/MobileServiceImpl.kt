/*
 * Adapts each MobileService call onto MobileServiceInner, whose Retrofit annotations define the
 * actual requests. Most methods forward their arguments unchanged. unbind and getMobilePlist first
 * pack their arguments into a URL-encoded form, and getMobileLiveData and getMobileVodUrl pack
 * them into an SvcSecEncryptRequestBody of key/value pairs. getMobileChannelCategory turns its
 * product codes into one request each and merges them into a single stream.
 */
package com.xyz.base.service.mobile.api

import com.xyz.base.service.live.api.CatgRequestBody
import com.xyz.base.service.live.bean.CategoryBean
import com.xyz.base.service.mobile.bean.LiveDataBean
import com.xyz.base.service.mobile.bean.PhoneUserResultVo
import com.xyz.base.service.mobile.bean.TrialPackageBean
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.SvcSecEncryptRequestBody
import com.xyz.base.utils.EncodeUtil
import io.reactivex.Flowable
import okhttp3.FormBody

class MobileServiceImpl(private val mobileServiceInner: MobileServiceInner) : MobileService{
    /**
     * uuid goes in a form body, and the inner unBind sets the form-encoded content type to match.
     * munbind below reaches the same path with uuid as a query parameter instead.
     */
    override fun unbind(uuid: String): Flowable<RESULT<PhoneUserResultVo>> {
        return mobileServiceInner.unBind(FormBody.Builder()
            .add("uuid", uuid)
            .build()
        )
    }

    /**
     * mac and sn become two form fields of one body.
     */
    override fun getMobilePlist(mac: String, sn: String): Flowable<RESULT<PhoneUserResultVo>> {
        return mobileServiceInner.getPlist(FormBody.Builder()
            .add("mac", mac)
            .add("sn", sn)
            .build()
        )
    }

    /**
     * Only mac and uuid go into the body. The tag argument is omitted, so the inner default
     * computes a fresh time-seeded random number on each call.
     */
    override fun getMobileLiveData(mac: String, sn: String, uuid: String): Flowable<RESULT<LiveDataBean>> {
        return mobileServiceInner.getMobileLiveData(SvcSecEncryptRequestBody("mac" to mac,"uuid" to uuid))
    }

    /**
     * The url is passed through EncodeUtil.base64Encode before it goes into the body under the key
     * url.
     */
    override fun getMobileVodUrl(url: String, sn: String): Flowable<RESULT<String>> {
        return mobileServiceInner.getMobileVodUrl(SvcSecEncryptRequestBody("url" to EncodeUtil.base64Encode(url)))
    }


    override fun getMobileLiveData2(userAccount: String, userPwd: String, uuid: String): Flowable<RESULT<LiveDataBean>> {
        return mobileServiceInner.getMobileLiveData2(userAccount,userPwd,uuid)
    }

    override fun getMobileChannelCategory(mac: String, vararg proCodes: String): Flowable<RESULT<List<CategoryBean>>> {
        // fromArray emits each product code, and flatMap starts one inner request per code and
        // merges their emissions. The caller gets one RESULT per code, in whatever order the
        // responses arrive. No codes gives an empty Flowable, and an error from any request ends
        // the whole stream.
        return Flowable.fromArray(*proCodes).flatMap {
            // Every request carries the same proId: md5Encode32 of all codes joined with the
            // default ", " separator. For example, codes A and B hash the string "A, B", while
            // each body holds only its own code.
            mobileServiceInner.getMobileChannelCategory(
                CatgRequestBody("phone",mac,it),
                EncodeUtil.md5Encode32(proCodes.joinToString())
            )
        }
    }

    /**
     * From here on, each method forwards its arguments in the same order to the inner method of
     * the same name, which decides the query parameter names.
     */
    override fun mregister(userAccount: String, userPwd: String, token: String, uuid: String): Flowable<RESULT<PhoneUserResultVo>> {
        return mobileServiceInner.mregister(userAccount,userPwd,token,uuid)
    }

    override fun mregister2(userAccount: String, userPwd: String, uuid: String): Flowable<RESULT<PhoneUserResultVo>> {
        return mobileServiceInner.mregister2(userAccount,userPwd,uuid)
    }

    override fun mlogin(
        mac: String,
        sn: String,
        userAccount: String,
        userPwd: String,
        token: String,
        uuid: String
    ): Flowable<RESULT<PhoneUserResultVo>> {
        return mobileServiceInner.mlogin(mac,sn,userAccount,userPwd,token,uuid)
    }

    override fun mlogin2(userAccount: String, userPwd: String, uuid: String): Flowable<RESULT<PhoneUserResultVo>> {
        return mobileServiceInner.mlogin2(userAccount,userPwd,uuid)
    }

    override fun mAuth(
        userAccount: String,
        userPwd: String,
        uuid: String,
        auCode: String
    ): Flowable<RESULT<Any>> {
        return mobileServiceInner.mAuth(userAccount,userPwd,uuid,auCode)
    }

    override fun mRetrievePwd(
        userAccount: String,
        uuid: String
    ): Flowable<RESULT<Any>> {
        return mobileServiceInner.mRetrievePwd(userAccount,uuid)
    }

    override fun mProbationauth(
        userAccount: String,
        userPwd: String,
        uuid: String,
        packageId: Int
    ): Flowable<RESULT<Any>> {
        return mobileServiceInner.mProbationauth(userAccount,userPwd,uuid,packageId)
    }

    override fun myPackage(
        userAccount: String,
        userPwd: String,
        uuid: String
    ): Flowable<RESULT<MutableList<TrialPackageBean>>> {
        return mobileServiceInner.myPackage(userAccount,userPwd,uuid)
    }

    override fun mbind(
        mac: String,
        sn: String,
        userAccount: String,
        userPwd: String,
        token: String,
        uuid: String,
        model: String,
        stbName:String
    ): Flowable<RESULT<PhoneUserResultVo>> {
        return mobileServiceInner.mbind(mac,sn,userAccount,userPwd,token,uuid,model,stbName)
    }

    override fun mrebind(
        mac: String,
        sn: String,
        userAccount: String,
        userPwd: String,
        token: String,
        uuid: String,
        model: String,
        unBindPbUsers: String,
        unBindStbUsers: String,
        stbName:String
    ): Flowable<RESULT<PhoneUserResultVo>> {
        return mobileServiceInner.mrebind(mac,sn,userAccount,userPwd,token,uuid,model,unBindPbUsers,unBindStbUsers,stbName)
    }

    override fun munbind(uuid: String): Flowable<RESULT<PhoneUserResultVo>> {
        return mobileServiceInner.munbind(uuid)
    }

}
