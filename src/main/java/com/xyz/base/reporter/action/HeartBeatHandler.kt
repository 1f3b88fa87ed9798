/*
 * Handles each heartbeat response. A nonzero interval that differs from the one last applied
 * disposes the running heartbeat and starts a new one, passing that interval twice. After that,
 * the current heartbeat time becomes the last heartbeat time, and older heartbeat error data is
 * pruned.
 */
package com.xyz.base.reporter.action

import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT

class HeartBeatHandler(
    private val appType: ReporterManager.AppType,
    private val channelNoOrAlbumNo: String,
    private val route: String,
    private val extendBlock: () -> String
) : (RESULT<ResultBody>) -> Unit {
    override fun invoke(result: RESULT<ResultBody>) {
        if (result.result.intervalLength != 0) {
            if (ReporterManager.lastHBIntervalTime == null || ReporterManager.lastHBIntervalTime?.get() != result.result.intervalLength) {
                ReporterManager.hbDisposable?.dispose()
                // If lastHBIntervalTime is null, this set is skipped, so the condition above stays
                // true and the heartbeat restarts on every nonzero response.
                ReporterManager.lastHBIntervalTime?.set(result.result.intervalLength)
                ReporterManager.startHB(
                    appType, result.result.intervalLength.toLong(),
                    result.result.intervalLength.toLong(), channelNoOrAlbumNo,
                    route, extendBlock
                )
            }
        }
        ReporterManager.lastHBTime = ReporterManager.currentHBTime
        ReporterManager.errorTimeCallBack?.removeOldHBData(ReporterManager.lastHBTime)
    }
}
