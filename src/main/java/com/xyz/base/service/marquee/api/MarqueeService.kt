/*
 * Declares one deprecated Retrofit GET endpoint that fetches marquee entries for a product code
 * and area code and returns them as a Flowable of DATA wrapping a RESULT list. Callers are pointed
 * to ProductService.getMarquee7200s instead.
 */
package com.xyz.base.service.marquee.api

import com.xyz.base.service.marquee.bean.MarqueeBean
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.DATA
import com.xyz.base.service.svc.DecryptType
import com.xyz.base.service.svc.RESULT
import com.xyz.base.service.svc.RequestConfig
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface MarqueeService {
    /**
     * The standard cache-control value lets a response be reused for up to 7200 seconds, which is
     * two hours.
     */
    @Headers("cache-control: public, max-age=7200","Xyz-Force-Cache: 7200")
    @GET("/marquee/api/getMarquee.json")
    @RequestConfig(buzCodeType = BuzCodeType.GET_MARQUEE_CACHE7200S, decryptType = DecryptType.COMMON)
    @Deprecated("弃用，使用 com.xyz.base.service.product.api.ProductService.getMarquee7200s",replaceWith = ReplaceWith("com.xyz.base.service.product.api.ProductService.getMarquee7200s"))
    fun getMarquee7200s(@Query("procode") proCode:String,
                        @Query("areacode") areaCode:String):Flowable<DATA<RESULT<MutableList<MarqueeBean>>>>
}
