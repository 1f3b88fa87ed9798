/*
 * Handles each PQ status response in the same way as the heartbeat handler. A nonzero interval
 * that differs from the last one applied disposes the running PQ subscription and starts a new one
 * with that interval. Afterward the current check time becomes the last check time, and older TF
 * error data is pruned.
 */
package com.xyz.base.reporter.action

import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT
import com.xyz.base.utils.L

class PqStatusHandler(
    private val appType: ReporterManager.AppType,
    private val channelNoOrAlbumNo: String,
    private val route: String
) : (RESULT<ResultBody>) -> Unit {

    override fun invoke(result: RESULT<ResultBody>) {
        if (result.result.intervalLength != 0) {
            if (ReporterManager.lastCHIntervalTime == null || ReporterManager.lastCHIntervalTime?.get() != result.result.intervalLength) {
                ReporterManager.chResDisposable?.dispose()
                // A null lastCHIntervalTime skips this set, so every nonzero response restarts the
                // loop.
                ReporterManager.lastCHIntervalTime?.set(result.result.intervalLength)
                // Unlike PqErrorRetry, this call passes no extend argument.
                ReporterManager.startPQ(
                    appType, channelNoOrAlbumNo,
                    route,
                    result.result.intervalLength.toLong(),
                    result.result.intervalLength.toLong()
                )
            }
        }
        L.i("currentchTime " + ReporterManager.currentchTime + "  lastchTime " + ReporterManager.lastchTime)
        ReporterManager.lastchTime = ReporterManager.currentchTime
        ReporterManager.errorTimeCallBack?.removeOldTFData(ReporterManager.lastchTime)
    }
}
