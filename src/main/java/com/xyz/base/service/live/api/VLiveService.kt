/*
 * Declares the Retrofit endpoints under /fscarousel for listing kinds, listing channels by kind
 * id, listing programs by channel id and fetching what is playing now. Their RequestConfig sets
 * only a buzCodeType, with no decryptType. Results arrive as Flowables of ListRet or InfoRet.
 */
package com.xyz.base.service.live.api

import com.xyz.base.service.live.bean.vlive.CategoryBean
import com.xyz.base.service.live.bean.vlive.ChannelBean
import com.xyz.base.service.live.bean.vlive.InfoRet
import com.xyz.base.service.live.bean.vlive.ListRet
import com.xyz.base.service.live.bean.vlive.PlayingBean
import com.xyz.base.service.live.bean.vlive.ProgramBean
import com.xyz.base.service.rxcache.Cache
import com.xyz.base.service.rxcache.ServiceCacheStrategy
import com.xyz.base.service.svc.BuzCodeType
import com.xyz.base.service.svc.RequestConfig
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface VLiveService {
    /**
     * This is the only call here that sends no JSON Content-type header, and its id is a String,
     * where the others use Int ids.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_VLIVE_KINDS)
    @GET("/fscarousel/getKinds")
    fun getKinds(@Query("proId") proId:String):Flowable<ListRet<CategoryBean>>

    @RequestConfig(buzCodeType = BuzCodeType.GET_VLIVE_CHANNEL)
    @GET("/fscarousel/getAllChannel2")
    @Headers("Content-type:application/json")
    fun getChannel(@Query("kindId") kindId:Int):Flowable<ListRet<ChannelBean>>


    /**
     * Only this endpoint is annotated for caching, with the OnlyCacheTimeout strategy from the
     * rxcache package.
     */
    @Cache(strategy = ServiceCacheStrategy.OnlyCacheTimeout)
    @RequestConfig(buzCodeType = BuzCodeType.GET_VLIVE_ALL_PROGRAM)
    @GET("/fscarousel/getAllProgram2")
    @Headers("Content-type:application/json")
    fun getAllProgram(@Query("channelId") channelId:Int):Flowable<ListRet<ProgramBean>>

    /**
     * The only call here that carries a body, so it is a POST: Retrofit rejects a body on a GET.
     */
    @RequestConfig(buzCodeType = BuzCodeType.GET_VLIVE_PLAYING)
    @POST("/fscarousel/getPlaying")
    @Headers("Content-type:application/json")
    fun getPlaying(@Body requestBody: RequestBody):Flowable<InfoRet<PlayingBean>>

}
