/*
 * On a heartbeat response, stores the returned interval length, which the send actions use as
 * their cap, and stamps lastHBTime with server or local time.
 */
package com.xyz.base.reporter.action

import com.xyz.base.service.auth.api.ServerTimeHolder
import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT

object EndHeartBeatResultAction : (RESULT<ResultBody>) -> Unit {

    override fun invoke(result: RESULT<ResultBody>) {
        ReporterManager.lastHBIntervalTime.set(result.result.intervalLength)
        ReporterManager.lastHBTime = ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis()
    }
}
