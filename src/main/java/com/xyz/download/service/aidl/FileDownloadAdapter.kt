package com.xyz.download.service.aidl

import android.os.Bundle
import com.xyz.download.api.DownloadTask
import com.xyz.download.api.EventListener
import com.xyz.download.service.FileDownload
import com.xyz.download.service.IEventListener

/**
 * The download service's [FileDownload] (a binder) as the app's [DownloadTask].
 */
object FileDownloadAdapter {

    fun toDownloadTask(download: FileDownload): DownloadTask = object : DownloadTask {
        override fun addListener(listener: EventListener): Int =
            download.addListener(object : IEventListener.Stub() {
                override fun onEvent(bundle: Bundle) = listener.onEvent(bundle)
            })

        override fun removeListener(id: Int) = download.removeListener(id)

        override fun start(): Boolean = download.start()

        override fun cancel(): Boolean = download.cancel()
    }
}
