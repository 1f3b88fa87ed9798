package com.xyz.base.service.locate.api

import com.xyz.base.service.locate.bean.IpApiBean
import com.xyz.base.service.locate.bean.IpJsonBean
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.RequestConfig
import io.reactivex.Flowable
import retrofit2.http.GET

/** The IP info of this device as the locate service sees it, in two shapes. */
interface LocateServiceInner {
    /**
     * Paths start with "/", so Retrofit drops any path of the base URL and keeps only its host.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_IP_API)
    @GET("/json")
    fun ipApiJson(): Flowable<IpApiBean>

    @RequestConfig(buzCodeType = BuzCodeType.GET_IP_API)
    @GET("/ip.json")
    fun ipJson(): Flowable<IpJsonBean>
}
