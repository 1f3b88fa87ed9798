/*
 * Works as a predicate that never rejects: it stamps ReporterManager.currentHBTime with server
 * time, or the local clock when none is available, logs it beside lastHBTime, and returns true.
 */
package com.xyz.base.reporter.action

import com.xyz.base.service.auth.api.ServerTimeHolder
import com.xyz.base.utils.L

/**
 * des 监听心跳时间
 */
internal class HeartBeatTimeAction(private val appType: ReporterManager.AppType) : (ReporterManager.AppType) -> Boolean {
    /**
     * The log lines use the constructor's appType, and the argument is unused.
     */
    override fun invoke(it: ReporterManager.AppType): Boolean {
        L.i("createHeardBeat ${appType.type} i")
        ReporterManager.currentHBTime = ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis()
        L.i("createHeardBeat ${appType.type} interval currentHBTime == ${ReporterManager.currentHBTime} lastHBTime ==${ReporterManager.lastHBTime}")
        return true
    }

}
