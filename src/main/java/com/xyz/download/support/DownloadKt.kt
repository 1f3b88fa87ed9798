/*
 * Turns callback-based downloads into suspending calls that return a DownloadResult. start adds
 * the caller's listener through a dispatcher, adds a listener that resumes on the first complete,
 * error or cancel callback, and then starts the task. await does the same for an existing holder
 * but starts nothing. Cancelling the waiting coroutine cancels the download.
 */
package com.xyz.download.support

import android.os.Bundle
import com.xyz.base.utils.Dispatcher
import com.xyz.download.api.DownloadListener
import com.xyz.download.api.DownloadTask
import com.xyz.download.api.EventListener
import com.xyz.download.support.manager.DownloadManager
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Returns the receiver, or a new no-op DefaultDownloadListener when the receiver is null.
 */
fun EventListener?.orEmpty() = this ?: DefaultDownloadListener()

suspend inline fun DownloadTask.start(eventListener: EventListener?): DownloadResult {
    return suspendCancellableCoroutine { c ->
        val dispatcher = object : Dispatcher<EventListener?>("") {}
        dispatcher.add(eventListener)
        addListener(dispatcher.delegateImpl())

        // Only the terminal callbacks resume the coroutine; progress and start updates go only to
        // the dispatched listener.
        addListener(object : DownloadListener() {
            override fun onCancel(url: String?, file: File?, summery: MutableList<Summery>, bundle: Bundle) {
                // Resuming twice would throw, so a second terminal callback, or one arriving after
                // cancellation, is ignored.
                if (c.isActive) {
                    c.resume(DownloadResult.Cancel(url, file, summery, bundle))
                }
            }

            override fun onComplete(url: String?, file: File?, summery: MutableList<Summery>, bundle: Bundle) {
                if (c.isActive) {
                    c.resume(DownloadResult.Success(url, file, summery, bundle))
                }
            }

            override fun onError(url: String?, file: File?, summery: MutableList<Summery>, errorMsg: String?, bundle: Bundle) {
                if (c.isActive) {
                    c.resume(DownloadResult.Fail(url, file, summery, errorMsg, bundle))
                }
            }

            override fun onProgress(url: String?, file: File?, progress: Float, speed: Long, bundle: Bundle) {}

            override fun onStart(url: String?, file: File?, bundle: Bundle) {}
        })
        this.start()

        // Cancelling the awaiting coroutine also cancels the task; any onCancel it triggers then
        // fails the isActive check.
        c.invokeOnCancellation {
            this.cancel()
        }
    }
}

/**
 * Waits on a holder without starting it or adding a caller listener; it overrides only the
 * terminal callbacks.
 */
suspend inline fun DownloadManager.DownloadHolder.await(): DownloadResult {
    return suspendCancellableCoroutine { c ->
        this.addListener(object : com.xyz.download.api.DefaultDownloadListener() {
            override fun onCancel(url: String?, file: File?, summery: MutableList<Summery>, bundle: Bundle) {
                if (c.isActive) {
                    c.resume(DownloadResult.Cancel(url, file, summery, bundle))
                }
            }

            override fun onComplete(url: String?, file: File?, summery: MutableList<Summery>, bundle: Bundle) {
                if (c.isActive) {
                    c.resume(DownloadResult.Success(url, file, summery, bundle))
                }
            }

            override fun onError(url: String?, file: File?, summery: MutableList<Summery>, errorMsg: String?, bundle: Bundle) {
                if (c.isActive) {
                    c.resume(DownloadResult.Fail(url, file, summery, errorMsg, bundle))
                }
            }
        })

        c.invokeOnCancellation {
            cancel()
        }
    }
}
