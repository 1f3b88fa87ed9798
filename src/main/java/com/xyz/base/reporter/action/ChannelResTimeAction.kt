/*
 * Works as a predicate that never rejects: it stamps ReporterManager.currentchTime with server
 * time, or the local clock when server time is null, logs the timing values, and returns true.
 */
package com.xyz.base.reporter.action

import com.xyz.base.service.auth.api.ServerTimeHolder
import com.xyz.base.utils.L

/**
 * des 记录当前换台时间并打印时长相关日志
 */
class ChannelResTimeAction(private val delay: Long, private val time: Long) : (ReporterManager.AppType) -> Boolean {

    override fun invoke(it: ReporterManager.AppType): Boolean {
        ReporterManager.currentchTime = ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis()
        L.i("lastchTime is ${ReporterManager.lastchTime}")
        L.i("currentchTime is ${ReporterManager.currentchTime}")
        L.i("delay is $delay")
        L.i("time is $time")
        return true
    }
}
