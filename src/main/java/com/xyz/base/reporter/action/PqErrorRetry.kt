/*
 * Error callback for the PQ loop. It prints the failure, then restarts the loop with the captured
 * settings, passing the configured interval twice along with the extend string.
 */
package com.xyz.base.reporter.action

class PqErrorRetry(
    private val appType: ReporterManager.AppType,
    private val channelNoOrAlbumNo: String,
    private val route: String,
    private val interval: Long,
    private val extend: String
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
        ReporterManager.startPQ(appType, channelNoOrAlbumNo, route, interval, interval, extend)
    }
}
