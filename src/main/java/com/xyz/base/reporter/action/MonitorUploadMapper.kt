package com.xyz.base.reporter.action

import com.xyz.base.reporter.data.event.EventInfoEntity
import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT
import org.reactivestreams.Publisher

/**
 * Maps a batch of events to its upload publisher; on each result the batch is backed up, then
 * deleted.
 */
object MonitorUploadMapper : (List<EventInfoEntity>) -> Publisher<RESULT<ResultBody>> {
    override fun invoke(list: List<EventInfoEntity>): Publisher<RESULT<ResultBody>> {
        return ReporterManager.uploadData(list)
            .doOnNext(BackUpEventsAction(list))
            .doOnNext(DeleteEventsAction(list))
    }
}
