/*
 * Implements LiveService by turning each call into one LiveServiceInner request. Parameters are
 * wrapped as key/value pairs in a SvcSecEncryptRequestBody, or in a CatgRequestBody for
 * categories. Play URLs are Base64-encoded before sending. The two V2 dispatch methods also look
 * up IP info through the locate service and send a cleaned ISP, city and country code along with
 * the device model.
 */
package com.xyz.base.service.live.api

import android.os.Build
import com.xyz.base.service.ServiceProvider
import com.xyz.base.service.live.bean.CategoryBean
import com.xyz.base.service.live.bean.ChannelBean
import com.xyz.base.service.live.bean.DispatchBean
import com.xyz.base.service.locate.api.getIpInfo
import com.xyz.base.service.svc.PAGE
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.SvcSecEncryptRequestBody
import com.xyz.base.utils.EncodeUtil
import io.reactivex.Flowable
import retrofit2.Call

internal class LiveServiceImpl(private val liveService: LiveServiceInner) : LiveService {

    override fun getChannelCategory(token: String, userId: Int, proCode: String, tag: String): Flowable<RESULT<List<CategoryBean>>> {
        // Categories use CatgRequestBody, so the payload text comes from SvcSecInstance rather
        // than from key/value pairs.
        return liveService.getChannelCategory(CatgRequestBody(token, userId.toString(), proCode), tag)
    }

    override fun getChannelList(
        token: String,
        userId: Int,
        typeCode: String,
        proCode: String,
        pageNo: Int,
        pageSize: Int,
        tag: String
    ): Flowable<RESULT<PAGE<ChannelBean>>> {
        // userId, pageNo and pageSize go in as Ints; tag travels separately as the second
        // argument.
        return liveService.getChannelList(SvcSecEncryptRequestBody(
            "token" to token,
            "userId" to userId,
            "typeCode" to typeCode,
            "proCode" to proCode,
            "pageNo" to pageNo,
            "pageSize" to pageSize,
        ), tag)
    }

    override fun getUrl(url: String, sn: String): Flowable<RESULT<String>> {
        // Only the Base64 form of url goes into the body.
        return liveService.getUrl(
            SvcSecEncryptRequestBody(
                "url" to EncodeUtil.base64Encode(url)
            )
        )
    }

    override fun getDispatch(url: String, sn: String, ptype: String): Flowable<RESULT<DispatchBean>> {
        // getDispatch and getDispatch2 build identical bodies and differ only in the inner call.
        return liveService.dispatch(SvcSecEncryptRequestBody(
            "url" to EncodeUtil.base64Encode(url),
            "ptype" to ptype,
        ))
    }

    override fun getDispatch2(url: String, sn: String, ptype: String): Flowable<RESULT<DispatchBean>> {
        return liveService.dispatch2(SvcSecEncryptRequestBody(
            "url" to EncodeUtil.base64Encode(url),
            "ptype" to ptype
        ))
    }

    override fun allocation(url: String, sn: String, ptype: String, token: String): Flowable<RESULT<DispatchBean>> {
        // Same body as getDispatch, with the token added.
        return liveService.allocation(SvcSecEncryptRequestBody(
            "url" to EncodeUtil.base64Encode(url),
            "ptype" to ptype,
            "token" to token
        ))
    }

    override fun dispatchV2(url: String, sn: String, token: String, productCode: String): Flowable<RESULT<DispatchBean>> {
        // IP info is looked up when dispatchV2 is called, before the Flowable is returned. A null
        // result leaves ip, city and country null in the body and makes isp empty.
        val ipInfo = getIpInfo(ServiceProvider.getLocateService())
        // The model is sent twice: as the deviceModel argument and as "m" in the body.
        return liveService.dispatchV2(
            productCode = productCode,
            deviceModel = Build.MODEL,
            isp = ipInfo?.isp?.replaced() ?: "",
            body = SvcSecEncryptRequestBody(
                "url" to EncodeUtil.base64Encode(url),
                "m" to Build.MODEL,
                "ip" to ipInfo?.query,
                "cty" to ipInfo?.city?.replaced(),
                "ctry" to ipInfo?.countryCode?.replaced(),
                "token" to token
            )
        )
    }

    override fun dispatchV21(url: String, sn: String, token: String, productCode: String): Call<RESULT<DispatchBean>> {
        // Builds the same request as dispatchV2 but returns a Retrofit Call, which the caller must
        // execute or enqueue.
        val ipInfo = getIpInfo(ServiceProvider.getLocateService())
        return liveService.dispatchV21(
            productCode = productCode,
            deviceModel = Build.MODEL,
            isp = ipInfo?.isp?.replaced() ?: "",
            body = SvcSecEncryptRequestBody(
                "url" to EncodeUtil.base64Encode(url),
                "m" to Build.MODEL,
                "ip" to ipInfo?.query,
                "cty" to ipInfo?.city?.replaced(),
                "ctry" to ipInfo?.countryCode?.replaced(),
                "token" to token
            )
        )
    }


    /**
     * Drops every character except ASCII letters, digits and spaces, turns each run of spaces into
     * one underscore, then upper-cases. For example, "New  York-City" becomes "New  YorkCity",
     * then "New_YorkCity", then NEW_YORKCITY.
     */
    private fun String.replaced() = replace(Regex("[^A-Za-z0-9 ]"), "").replace(Regex(" +"),"_").uppercase()
}
