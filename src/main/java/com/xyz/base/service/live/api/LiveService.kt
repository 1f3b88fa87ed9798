/*
 * Public contract for live channel data: categories, paged channel lists, resolved play URLs and
 * dispatch addresses. All methods return Flowables of RESULT except dispatchV21, which returns a
 * Retrofit Call that the caller executes or enqueues. LiveServiceImpl builds the request bodies.
 */
package com.xyz.base.service.live.api

import com.xyz.base.service.live.bean.CategoryBean
import com.xyz.base.service.live.bean.ChannelBean
import com.xyz.base.service.live.bean.DispatchBean
import com.xyz.base.service.svc.PAGE
import com.xyz.base.service.svc.RESULT
import com.xyz.base.utils.EncodeUtil
import io.reactivex.Flowable
import retrofit2.Call

interface LiveService {

    /**
     * tag defaults to EncodeUtil.md5Encode32 of proCode, so the same proCode always yields the
     * same tag.
     */
    fun getChannelCategory(token: String, userId: Int, proCode: String, tag: String = EncodeUtil.md5Encode32(proCode)): Flowable<RESULT<List<CategoryBean>>>

    /**
     * Here the tag default is derived from typeCode instead, and pageNo and pageSize pass through
     * unchanged.
     */
    fun getChannelList(token: String, userId: Int, typeCode: String, proCode: String, pageNo: Int, pageSize: Int, tag: String = EncodeUtil.md5Encode32(typeCode)): Flowable<RESULT<PAGE<ChannelBean>>>

    /**
     * 获取真实播放地址
     * @param url 原播放地址
     */
    fun getUrl(url: String, sn: String): Flowable<RESULT<String>>

    /**
     * 获取调度地址
     * @param url 原播放地址
     */
    @Deprecated(
        "已弃用",
        ReplaceWith("com.xyz.base.service.live.api.LiveService.allocation")
    )
    /**
     * Deprecated in favour of allocation, which takes the same url and ptype plus a token.
     */
    fun getDispatch(
        url: String,
        sn: String,
        ptype: String = ""
    ): Flowable<RESULT<DispatchBean>>

    /**
     * 获取调度地址
     */
    @Deprecated(
        "已弃用",
        ReplaceWith("com.xyz.base.service.live.api.LiveService.allocation")
    )
    /**
     * Same signature as getDispatch, but backed by the separate inner dispatch2 call; also
     * deprecated in favour of allocation.
     */
    fun getDispatch2(
        url: String,
        sn: String,
        ptype: String = ""
    ): Flowable<RESULT<DispatchBean>>

    /**
     * 获取调度地址
     */
    fun allocation(
        url: String,
        sn: String,
        ptype: String = "",
        token: String
    ): Flowable<RESULT<DispatchBean>>

    /**
     * V2版本调度地址
     */
    fun dispatchV2(
        url: String,
        sn: String,
        token: String,
        productCode: String,
    ): Flowable<RESULT<DispatchBean>>

    // 与 dispatchV2 相同，但返回 Call
    fun dispatchV21(
        url: String,
        sn: String,
        token: String,
        productCode: String,
    ): Call<RESULT<DispatchBean>>

}
