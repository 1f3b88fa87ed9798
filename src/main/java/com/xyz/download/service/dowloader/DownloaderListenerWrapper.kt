/*
 * Passes each FileDownloadTask.DownloadListener callback on, unchanged, to the listener given at
 * construction. Because the class is open, a subclass can override only the callbacks it wants to
 * intercept. It should call super for the rest so that the wrapped listener still receives them.
 */
package com.xyz.download.service.dowloader

import com.xyz.download.service.utils.SpeedCalculator

/**
 * Holds no state beyond the wrapped listener. Each call goes through with the same arguments, in
 * the same order and on the caller's thread. A subclass override that skips super stops that event
 * from ever reaching downloadListener.
 */
open class DownloaderListenerWrapper(private val downloadListener: FileDownloadTask.DownloadListener) :
    FileDownloadTask.DownloadListener {
    override fun onCancel(task: FileDownloadTask) {
        downloadListener.onCancel(task)
    }

    override fun onFailure(task: FileDownloadTask, e: Exception) {
        downloadListener.onFailure(task, e)
    }

    override fun onFinish(task: FileDownloadTask) {
        downloadListener.onFinish(task)
    }

    override fun onFinishRange(
        task: FileDownloadTask,
        downloadRange: DownloadRange,
        rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl
    ) {
        downloadListener.onFinishRange(task, downloadRange, rangeDownloadUrl)
    }

    override fun onPreExecute(contentLength: Long) {
        downloadListener.onPreExecute(contentLength)
    }

    /**
     * The progress value and the SpeedCalculator are handed over as the same references, so the
     * wrapped listener sees exactly what the downloader reported.
     */
    override fun onProgress(task: FileDownloadTask, progress: Float, speedCalculator: SpeedCalculator) {
        downloadListener.onProgress(task, progress, speedCalculator)
    }

    override fun onRangeFailure(
        task: FileDownloadTask,
        downloadRange: DownloadRange,
        rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl,
        e: Exception
    ) {
        downloadListener.onRangeFailure(task, downloadRange, rangeDownloadUrl, e)
    }

    override fun onRangeProgress(
        task: FileDownloadTask,
        downloadRange: DownloadRange,
        rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl,
        progress: Float,
        speedCalculator: SpeedCalculator
    ) {
        downloadListener.onRangeProgress(task, downloadRange, rangeDownloadUrl, progress, speedCalculator)
    }

    override fun onRangeStarted(
        task: FileDownloadTask,
        downloadRange: DownloadRange,
        rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl
    ) {
        downloadListener.onRangeStarted(task, downloadRange, rangeDownloadUrl)
    }

    override fun onRetry(task: FileDownloadTask, e: Exception) {
        downloadListener.onRetry(task, e)
    }

    override fun onStart(task: FileDownloadTask) {
        downloadListener.onStart(task)
    }

    override fun onStartRange(
        task: FileDownloadTask,
        downloadRange: DownloadRange,
        rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl
    ) {
        downloadListener.onStartRange(task, downloadRange, rangeDownloadUrl)
    }
}
