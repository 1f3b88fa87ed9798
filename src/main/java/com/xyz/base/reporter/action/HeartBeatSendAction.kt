/*
 * Ignores the incoming Long and returns the publisher from ReporterManager.getErrorTimeAndSend for
 * the captured app type, channel or album number, and route, so every call delegates with the same
 * values.
 */
package com.xyz.base.reporter.action

import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT
import org.reactivestreams.Publisher

/**
 * des  播放 心跳 数据  时间成功将数据发给服务器
 */
class
HeartBeatSendAction(private val appType: ReporterManager.AppType,
                    private val channelNoOrAlbumNo: String,
                    private val route: String) : (Long) -> Publisher<out RESULT<ResultBody>> {

    override fun invoke(it: Long): Publisher<out RESULT<ResultBody>> {
        return ReporterManager.getErrorTimeAndSend(appType,
                channelNoOrAlbumNo,
                route)
    }

}
