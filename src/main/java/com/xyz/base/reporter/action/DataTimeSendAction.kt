/*
 * Builds the business string for a duration report and sends it through ReporterManager.hbRequest
 * with type 15. A businessData already on the callback entity is sent unchanged. Otherwise the gap
 * between the two captured timestamps becomes whole seconds, capped by the heartbeat interval, and
 * is joined with the entity's fields by '|', in a layout chosen by appType.
 */
package com.xyz.base.reporter.action

import com.xyz.base.reporter.data.HBCallBackEntity
import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT
import com.xyz.base.utils.L
import kotlin.math.roundToInt
import org.reactivestreams.Publisher

/**
 * des  时长  触发 一次发送一次
 */
internal class DataTimeSendAction(
        private val localCurrentchTime: Long
        ,
        private val localLastchTime: Long
        , private val appType: ReporterManager.AppType
        , private val channelNoOrAlbumNo: String
        , private val route: String
        , private val extend: String) : (HBCallBackEntity) -> Publisher<out RESULT<ResultBody>> {

    override fun invoke(it: HBCallBackEntity): Publisher<out RESULT<ResultBody>> {
        L.i("异常总时间 $it")
        L.i("localCurrentchTime $localCurrentchTime   LocalLastchTime $localLastchTime")
        val businessData = if (it.businessData != null) it.businessData!!
        else {
            // The cap comes from the last server interval when it is positive, otherwise from the
            // configured heardBeatTime; in that case config must be non-null or the !! throws.
            val heardBeatTime = if (ReporterManager.lastHBIntervalTime.get() > 0) ReporterManager.lastHBIntervalTime.get() else ReporterManager.config!!.heardBeatTime.toInt()
            val roundTime = ((localCurrentchTime - localLastchTime) / 1000.0f).roundToInt()
            // With a cap of 5 the limit is 300. A gap of 125,400 ms rounds to 125, which lies in 0
            // until 300, so hbtime is 125. A gap of 400,000 ms, or a negative gap, gives 300.
            val hbtime = if (roundTime in 0 until (heardBeatTime * 60)) ((localCurrentchTime - localLastchTime) / 1000.0f.roundToInt()).toLong() else heardBeatTime * 60L
            when (appType) {
                // These five types also carry route and hosts; every other type omits both fields.
                ReporterManager.AppType.VOD, ReporterManager.AppType.LOOP, ReporterManager.AppType.PB, ReporterManager.AppType.KTV, ReporterManager.AppType.MV -> {
                    StringBuilder("").append(appType.type).append('|').append(channelNoOrAlbumNo).append('|')
                            .append(hbtime).append('|').append(if (hbtime > it.abnormalTime) it.abnormalTime else hbtime).append('|')
                            .append(it.preparationTime).append('|').append(route).append('|').append(it.hosts).append('|').append(it.mediaplayerType)
                            .toString()
                }
                else -> {
                    StringBuilder("").append(appType.type).append('|').append(channelNoOrAlbumNo).append('|')
                            .append(hbtime).append('|').append(if (hbtime > it.abnormalTime) it.abnormalTime else hbtime).append('|')
                            .append(it.preparationTime).append('|')
                            .append(it.mediaplayerType)
                            .toString()
                }
            }
        }
        return ReporterManager.hbRequest(type = 15,
                businessData = businessData,
                extendData = it.extendData ?: extend)
    }
}
