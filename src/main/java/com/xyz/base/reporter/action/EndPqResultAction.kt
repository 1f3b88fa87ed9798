/*
 * On a successful response, saves the returned interval length and moves lastchTime up to
 * currentchTime, so the next duration is measured from this point.
 */
package com.xyz.base.reporter.action

import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT
import com.xyz.base.utils.L

object EndPqResultAction : (RESULT<ResultBody>) -> Unit {

    override fun invoke(result: RESULT<ResultBody>) {
        ReporterManager.lastCHIntervalTime.set(result.result.intervalLength)
        L.i("currentchTime ${ReporterManager.currentchTime} lastchTime ${ReporterManager.lastchTime}")
        ReporterManager.lastchTime = ReporterManager.currentchTime
        // Runs only when a callback is set, and the callback receives the updated lastchTime.
        ReporterManager.errorTimeCallBack?.removeOldTFData(ReporterManager.lastchTime)
        L.i("currentchTime ${ReporterManager.currentchTime} lastchTime ${ReporterManager.lastchTime}")
    }
}
