/*
 * Wraps a FileDownloadTask behind the IDownloadTask binder stub and the IDownload.Task contract,
 * so that several listeners can follow one download. start builds and launches the underlying task
 * with a DownloadListenerImpl. Each of that listener's callbacks stores the latest event of its
 * kind as a closure and dispatches it to every registered IEventListener. addListener replays the
 * stored closures, so a listener that joins late still sees the current state. Local
 * IDownload.Task.Listener objects are wrapped, and each is tracked by its wrapper's hash code so
 * it can be removed later.
 */
package com.xyz.download.service.impl

import android.content.Context
import android.os.Environment
import com.xyz.base.utils.Dispatcher
import com.xyz.base.utils.L
import com.xyz.download.aidl.toApi
import com.xyz.download.api.DownloadConfig
import com.xyz.download.api.DownloadListener
import com.xyz.download.service.IDownloadTask
import com.xyz.download.service.IEventListener
import com.xyz.download.service.contract.IDownload
import com.xyz.download.service.dowloader.BaseDownloaderListener
import com.xyz.download.service.dowloader.FileDownloadTask
import com.xyz.download.service.tcp.impl.Log
import com.xyz.download.service.toFile
import com.xyz.download.service.utils.SpeedCalculator
import java.io.File
import java.util.HashMap

class UdpFileDownloadTaskImpl(
    private val context: Context,
    private val config: DownloadConfig,
    override val url: String,
    private val view: IDownload.Service
) : IDownloadTask.Stub(), IDownload.Task {
    /**
     * Each field holds the last event of its kind as a closure over the listener. A field stays
     * null until its event fires and keeps its value afterwards. Replay in addListener therefore
     * follows this field order, not the order in which the events happened.
     */
    private var mListenerOnStarted: ((eventListener: IEventListener) -> Unit)? = null
    private var mListenerOnProgress: ((eventListener: IEventListener) -> Unit)? = null
    private var mListenerOnCompleted: ((eventListener: IEventListener) -> Unit)? = null
    private var mListenerOnError: ((eventListener: IEventListener) -> Unit)? = null
    private var mListenerOnCanceled: ((eventListener: IEventListener) -> Unit)? = null

    /**
     * When external storage gives null, an internal "download" folder is used instead. If the path
     * exists but is not a directory, it is deleted recursively and then recreated. This directory
     * is only used when config.downloadDir is null.
     */
    private val mParentDownloadDir: File by lazy {
        val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: File(context.filesDir, "download")
        L.i("Default download dir >>> $downloadDir, isDirectory: ${downloadDir.isDirectory}")
        if (downloadDir.isDirectory.not()) {
            L.i("Remove default dir >>> ${downloadDir.deleteRecursively()}")
        }
        if (downloadDir.exists().not()) {
            downloadDir.mkdirs()
        }
        return@lazy downloadDir
    }

    private val mIFileDownloadListenerDispatcher: Dispatcher<IEventListener> by lazy {
        Dispatcher.create<IEventListener>()
    }

    /**
     * Keys are the callers' listeners. Values are the hash codes of their
     * DownloadTaskListenerWrapper, which is the id that removeListener matches.
     */
    private val mDownloadListener = HashMap<IDownload.Task.Listener, Int>()

    private var mFileDownloadTask: FileDownloadTask? = null

    override fun addDownloadListener(listener: IDownload.Task.Listener) {
        // Each call creates a new wrapper. Adding the same listener twice registers two wrappers,
        // and the map keeps only the id of the last one.
        val proxyListener = DownloadTaskListenerWrapper(listener)
        val hashCode = addListener(proxyListener)
        mDownloadListener[listener] = hashCode
    }

    override fun removeDownloadListener(listener: IDownload.Task.Listener) {
        mDownloadListener[listener]?.let {
            removeListener(it)
        }
    }

    override fun addListener(listener: IEventListener?): Int {
        // The id is computed only for the log line. A null listener returns -1 and is not
        // registered.
        val id = listener?.hashCode() ?: 0
        L.d("Add file download listener >>> $listener, $id")
        if (listener == null) {
            return -1
        }
        mIFileDownloadListenerDispatcher.add(listener)
        // Replay the latest event of each kind to the new listener
        mListenerOnStarted?.invoke(listener)
        mListenerOnProgress?.invoke(listener)
        mListenerOnCompleted?.invoke(listener)
        mListenerOnError?.invoke(listener)
        mListenerOnCanceled?.invoke(listener)
        // The returned hash code is the removal id. If two listeners have equal hash codes,
        // removeListener removes only the first one it finds.
        return listener.hashCode()
    }

    override fun removeListener(listener: Int) {
        // Only the first registered listener whose hashCode equals the id is removed. An unknown
        // id does nothing.
        mIFileDownloadListenerDispatcher.get().find {
            return@find listener == it.hashCode()
        }?.let {
            mIFileDownloadListenerDispatcher.remove(it)
            L.d("Remove file download listener >>> $it, $listener")
        }
    }

    override fun clearListener() {
        mIFileDownloadListenerDispatcher.clear()
    }

    override fun getFileUrl(): String {
        return url
    }

    /**
     * Returns true even before start, because a null task skips the cancel call. It returns false
     * only if cancel throws.
     */
    override fun cancel(): Boolean {
        return try {
            mFileDownloadTask?.cancel()
            L.d("cancel >>> success")
            true
        } catch (e: Exception) {
            e.printStackTrace()
            L.w("cancel >>> fail, $e")
            false
        }
    }

    override fun start(): Boolean {
        // With config.downloadDir null, both the cache and target dirs become mParentDownloadDir's
        // canonical path. A missing md5 becomes an empty string.
        val downloadDir = config.downloadDir ?: mParentDownloadDir.canonicalPath
        L.i("start")

        val fileSize = config.fileSize
        val fileMd5 = config.fileMd5 ?: ""

        val builder = FileDownloadTask.Builder()
            .setUrl(url)
        if (config.filename != null) {
            builder.setFileName(config.filename!!)
        }
        val task = builder
            .setCacheDir(downloadDir)
            .setTargetDir(downloadDir)
            .setContext(context)
            .setMd5(fileMd5)
            .setFileSize(fileSize)
            .setRetryCount(5)
            .build()
        // The callbacks use the task passed to them rather than mFileDownloadTask, so they do not
        // depend on when this field is set.
        task.start(DownloadListenerImpl())

        mFileDownloadTask = task

        // The view is shown only when config.visible is set. Either way, start returns true.
        if (config.visible) {
            view.showDownload(this)
        }

        return true
    }

    inner class DownloadListenerImpl : BaseDownloaderListener() {

        override fun onStart(task: FileDownloadTask) {
            L.i("onStart")
            // The closure captures this task, so later listeners receive the same url and file.
            mListenerOnStarted = {
                DownloadListener.onStart(it.toApi(), task.url, task.targetFilePath.toFile())
            }
            mIFileDownloadListenerDispatcher.dispatch(mListenerOnStarted!!)
        }

        override fun onCancel(task: FileDownloadTask, list: List<Log>) {
            L.i("onCancel")
            // Cancellation is reported to listeners through onComplete
            mListenerOnCanceled = {
                DownloadListener.onComplete(it.toApi(), task.url, task.targetFilePath.toFile(), list.map { log -> Log.toSummery(log) })
            }
            mIFileDownloadListenerDispatcher.dispatch(mListenerOnCanceled!!)
        }

        override fun onCompleted(task: FileDownloadTask, list: List<Log>) {
            L.i("onFinish")
            mListenerOnCompleted = {
                DownloadListener.onComplete(it.toApi(), task.url, task.targetFilePath.toFile(), list.map { log -> Log.toSummery(log) })
            }
            mIFileDownloadListenerDispatcher.dispatch(mListenerOnCompleted!!)
        }

        override fun onError(task: FileDownloadTask, e: Exception, list: List<Log>) {
            e.printStackTrace()
            // The closure keeps e, so listeners added later receive the same exception and log
            // summaries.
            mListenerOnError = {
                DownloadListener.onError(it.toApi(), task.url, task.targetFilePath.toFile(), list.map { log -> Log.toSummery(log) }, e)
            }
            mIFileDownloadListenerDispatcher.dispatch(mListenerOnError!!)
        }

        override fun onProgress(task: FileDownloadTask, progress: Float, speedCalculator: SpeedCalculator) {
            // Each tick overwrites the closure. Replay then delivers only the latest progress,
            // with a speed measured from the beginning of the download.
            mListenerOnProgress = {
                DownloadListener.onProgress(it.toApi(), task.url, task.targetFilePath.toFile(), progress, speedCalculator.getBytesPerSecondFromBegin())
            }
            mIFileDownloadListenerDispatcher.dispatch(mListenerOnProgress!!)
        }

    }

}
