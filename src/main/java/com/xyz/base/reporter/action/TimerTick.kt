/*
 * Timer tick callback that starts a time-based upload; it catches and ignores any Exception, and
 * it does not use the tick value.
 */
package com.xyz.base.reporter.action

import com.xyz.base.utils.L

object TimerTick : (Long) -> Unit {
    override fun invoke(it: Long) {
        if (ReporterManager.enableLog) {
            L.v("定时器启动")
        }
        try {
            ReporterManager.uploadDataToServer(ReporterManager.UploadType.TIME)
        } catch (e: Exception) {
        }
    }
}
