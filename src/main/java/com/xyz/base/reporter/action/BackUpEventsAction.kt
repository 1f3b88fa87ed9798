/*
 * Ignores the result it receives and writes the captured event list into the backup table,
 * converted by BackUpEventInfoEntity.mapEventInfo, through the app database's backup DAO.
 */
package com.xyz.base.reporter.action

import com.xyz.base.reporter.data.backup.BackUpEventInfoEntity
import com.xyz.base.reporter.data.event.EventInfoEntity
import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT

class BackUpEventsAction(private val list: List<EventInfoEntity>) : (RESULT<ResultBody>) -> Unit {
    override fun invoke(result: RESULT<ResultBody>) {
        val backUpDao = ReporterManager.appDB.backUpDao()
        backUpDao.addList(BackUpEventInfoEntity.mapEventInfo(list))
    }
}
