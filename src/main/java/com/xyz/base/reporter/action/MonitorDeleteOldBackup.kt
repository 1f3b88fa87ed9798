/*
 * Deletes backup rows through the backup DAO, using timeStart as the cutoff.
 */
package com.xyz.base.reporter.action

object MonitorDeleteOldBackup : (Long) -> Unit {
    override fun invoke(timeStart: Long) {
        ReporterManager.appDB.backUpDao().deleteBeforeTime(timeStart)
    }
}
