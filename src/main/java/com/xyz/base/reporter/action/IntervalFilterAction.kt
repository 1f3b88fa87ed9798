/*
 * Ignores the Long it receives and answers with the wrapped filter applied to the captured
 * appType.
 */
package com.xyz.base.reporter.action

/**
 * des  定时器过虑播放条件
 */
class IntervalFilterAction(private val filter: (ReporterManager.AppType) -> Boolean
        , private val appType: ReporterManager.AppType) : (Long) -> Boolean {

    override fun invoke(it: Long): Boolean {
        return filter.invoke(appType)
    }
}
