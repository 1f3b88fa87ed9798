/*
 * Ignores the result and removes every entity in the captured list from the event table through
 * eventInfoDao.deleteAllfromList.
 */
package com.xyz.base.reporter.action

import com.xyz.base.reporter.data.event.EventInfoEntity
import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT

class DeleteEventsAction(private val list: List<EventInfoEntity>) : (RESULT<ResultBody>) -> Unit {
    override fun invoke(result: RESULT<ResultBody>) {
        val eventInfoDao = ReporterManager.appDB.eventInfoDao()
        eventInfoDao.deleteAllfromList(list)
    }
}
