/*
 * Ignores the incoming Long and returns the publisher from ReporterManager.getDataTimeAndSend,
 * built from the four values captured at construction, so every call delegates with the same
 * arguments.
 */
package com.xyz.base.reporter.action

import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT
import org.reactivestreams.Publisher

/**
 * des  将换台时长数据发给服务器
 */
class ChannelResSendAction(private val appType: ReporterManager.AppType,
                           private val channelNoOrAlbumNo: String,
                           private val route: String,
                           private val extend: String) : (Long) -> Publisher<out RESULT<ResultBody>> {

    override fun invoke(it: Long): Publisher<out RESULT<ResultBody>> {
        return ReporterManager.getDataTimeAndSend(appType, channelNoOrAlbumNo, route, extend)
    }

}
