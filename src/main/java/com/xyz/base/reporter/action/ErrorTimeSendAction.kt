/*
 * Builds the business string for an abnormal-time heartbeat and sends it through
 * ReporterManager.hbRequest with the type held in heardBeartType. A businessData already on the
 * entity is sent unchanged. Otherwise the gap between the two captured heartbeat times becomes
 * whole seconds, capped by the heartbeat interval.
 */
package com.xyz.base.reporter.action

import com.xyz.base.reporter.data.HBCallBackEntity
import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT
import com.xyz.base.utils.L
import kotlin.math.roundToInt
import org.reactivestreams.Publisher

/**
 * des  异常  触发 一次发送一次
 */
internal class ErrorTimeSendAction(
        private val localCurrentHBTime: Long
        ,
        private val localLastHBTime: Long
        , private val appType: ReporterManager.AppType
        , private val channelNoOrAlbumNo: String
        , private val extendBlock: (() -> String)?) : (HBCallBackEntity) -> Publisher<out RESULT<ResultBody>> {

    override fun invoke(it: HBCallBackEntity): Publisher<out RESULT<ResultBody>> {
        L.i("lastHBIntervalTime ${ReporterManager.lastHBIntervalTime}")
        // This log dereferences config with !!, so it throws whenever config is null, even if the
        // entity already carries businessData.
        L.i("  config!!.heardBeatTime.toInt() ${ReporterManager.config!!.heardBeatTime.toInt()}")
        val businessData = if (it.businessData != null) it.businessData!!
        else {
            val heardBeatTime = if (ReporterManager.lastHBIntervalTime.get() > 0) ReporterManager.lastHBIntervalTime.get() else ReporterManager.config!!.heardBeatTime.toInt()
            val roundTime = ((localCurrentHBTime - localLastHBTime) / 1000.0f).roundToInt()
            val hbtime = if (roundTime in 0 until (heardBeatTime * 60)) ((localCurrentHBTime - localLastHBTime) / 1000.0f.roundToInt()).toLong() else heardBeatTime * 60L
            L.i("异常总时间 $it  currentHBTime is $localCurrentHBTime lastHBTime is $localLastHBTime  hbtime=$hbtime  heardBeatTime $heardBeatTime")
            // The fields, joined by '|', are: type, hbtime, the abnormal time divided by 1000 but
            // no larger than hbtime, player type, and channel or album number. For example,
            // abnormalTime 8,000 with hbtime 5 gives 5.
            val data = StringBuilder("").append(appType.type).append('|').append(hbtime).append('|')
                    .append(if (it.abnormalTime / 1000 > hbtime) hbtime else (it.abnormalTime / 1000)).append('|').append(it.mediaplayerType).append('|')
                    .append(channelNoOrAlbumNo)
                    .toString()
            L.i("businessData $data")
            data
        }
        // extendData falls back from the entity's value to extendBlock's result, then to an empty
        // string.
        return ReporterManager.hbRequest(type = ReporterManager.heardBeartType.type,
                businessData = businessData,
                extendData = it.extendData ?: extendBlock?.invoke() ?: "")
    }
}
