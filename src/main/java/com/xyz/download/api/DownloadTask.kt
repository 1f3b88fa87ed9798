package com.xyz.download.api

/**
 * A download created by a [DownloadService]; addListener returns the id removeListener takes.
 */
interface DownloadTask {
    fun addListener(listener: EventListener): Int

    fun removeListener(id: Int)

    fun start(): Boolean

    fun cancel(): Boolean
}
