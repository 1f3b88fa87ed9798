/*
 * Upload callback that clears the local event store for a batch once the server responds, without
 * reading the response body.
 */
package com.xyz.base.reporter.action

import com.xyz.base.reporter.data.event.EventInfoEntity
import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT
import com.xyz.base.utils.L

class DeleteUploadedEvents(
    private val list: List<EventInfoEntity>
) : (RESULT<ResultBody>) -> Unit {
    override fun invoke(result: RESULT<ResultBody>) {
        // Delete stored events up to the newest uploaded trigger time
        val time = list.maxByOrNull { it.triggeringTime }?.triggeringTime ?: 0L

        L.i("time $time")
        // The cutoff comes from the batch captured at construction: triggering times 5 and 9 give
        // 9, and an empty batch gives 0L.
        ReporterManager.mEventInfoModel.deleteEventInfos(ReporterManager.appDB, time)
    }
}
