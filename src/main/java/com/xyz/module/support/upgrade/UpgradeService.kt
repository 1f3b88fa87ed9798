/*
 * Runs as a bound service that downloads an APK and reports the finished file through a
 * DownloadFileCallback. UpgradeBinder.download hands each request to chooseDownloadMethod, which
 * reads UpgradeModule.updateMode to pick either a plain OkHttp request or an OkDownload task. Both
 * write into the app's external Downloads directory. When a checksum is supplied, verifyMd5 hashes
 * the file and calls back only on a match. Failed or cancelled downloads produce no callback.
 */
package com.xyz.module.support.upgrade

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.liulishuo.okdownload.DownloadContext
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.xyz.base.app.yesapi.ApiClient
import com.xyz.base.utils.EncodeUtil
import com.xyz.base.utils.Logger
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * APK下载服务
 */
class UpgradeService : Service() {

    private val compositeDisposable by lazy { CompositeDisposable() }
    private var downloadTask: DownloadTask? = null
    private var call: Call? = null

    /**
     * Resolved once per service instance. The directory is created if missing and every file
     * already in it is deleted, so APKs from earlier runs don't pile up; files from later
     * downloads in the same instance are not cleared.
     */
    private val downloadDir: File by lazy {
        val downloadDir = File(applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath!!)
        if (downloadDir.exists().not()) {
            downloadDir.mkdirs()
        }
        downloadDir.listFiles()?.forEach { file ->
            file.delete()
        }
        return@lazy downloadDir
    }

    private fun verifyMd5(checkSum: String, downloadFile: File, callback: DownloadFileCallback) {
        EncodeUtil.asyncFileMd5Checksum(downloadFile, object : EncodeUtil.ProgressListener {

            override fun onStart(file: File) {
            }

            override fun onProgress(file: File, fraction: Float) {
            }

            override fun onError(file: File, e: Throwable) {
                e.printStackTrace()
            }

            override fun onFinish(file: File, checkSumString: String) {
                Logger.log("File md5 checksum completed >>> fileMd5: $checkSumString, checkSum: $checkSum")
                // Only the computed value is trimmed and the comparison is case-sensitive, so an
                // expected checksum in another letter case, or with spaces, never matches. On a
                // mismatch the file is deleted and the callback is not called. Hashing errors are
                // only printed, also without a callback.
                if (checkSumString.trim() == checkSum) {
                    callback.onDownloaded(file)
                } else {
                    val deleteCompleted = file.delete()
                    Logger.log("File checksum wrong, and delete[$deleteCompleted]")
                }
            }

        }, Executors.newCachedThreadPool(), Handler(Looper.getMainLooper()))

    }

    private fun downloadViaOkHttp(url: String, md5CheckSum: String?, callback: DownloadFileCallback) {
        // Cancelling the previous call keeps at most one OkHttp request from this service active.
        call?.also { call -> call.cancel() }
        call = ApiClient.instance.httpClient.newCall(Request.Builder().url(url).build())
        call?.also { newCall ->
            newCall.enqueue(object : Callback {

                // Network failures are ignored, so the caller is never told about them.
                override fun onFailure(call: Call, e: IOException) {
                }

                override fun onResponse(call: Call, response: Response) {
                    // Only a successful answer carries the APK; an error status's body is not saved.
                    response.takeIf { it.isSuccessful }?.body?.byteStream()
                        ?.also { inputStream ->
                            val startTime = System.currentTimeMillis()
                            val file = File(downloadDir, url.split("/").last())
                            Logger.log("Download start")
                            // The whole body is read into memory and then written, all on OkHttp's
                            // callback thread.
                            file.writeBytes(inputStream.readBytes())
                            Logger.log("Download end")

                            Logger.log("Apk file >>> $file")
                            if (md5CheckSum.isNullOrBlank()) {
                                callback.onDownloaded(file)
                            } else {
                                verifyMd5(md5CheckSum, file, callback)
                            }

                            Logger.log("Download Cost >>> ${System.currentTimeMillis() - startTime}ms")
                        }
                }
            })
        }
    }

    private fun downloadLegacy(url: String, md5CheckSum: String?, callback: DownloadFileCallback) {
        downloadViaOkHttp(url, md5CheckSum, callback)
    }

    private fun downloadViaOkDownload(url: String, md5CheckSum: String?, callback: DownloadFileCallback) {
        // The queue's parent path is the Downloads directory's parent, while the task is built
        // with downloadDir itself, so the file lands where the OkHttp path puts it. The queue asks
        // for progress callbacks every 1000 ms and the task builder every 500 ms.
        val builder = DownloadContext.QueueSet()
            .setParentPath(downloadDir.parent!!)
            .setMinIntervalMillisCallbackProcess(1000)
            .setReadBufferSize(20480)
            .setFlushBufferSize(81920)
            .setSyncBufferSize(327680)
            .commit()
        downloadTask = builder.bind(
            DownloadTask.Builder(url, downloadDir)
                .setMinIntervalMillisCallbackProcess(500)
        )
        // The new context is stopped and then started in parallel mode. Because onCreate caps the
        // dispatcher at one running task, tasks still run one at a time.
        builder.build().also { context ->
            context.stop()
            context.startOnParallel(object : DownloadListenerBase(baseContext) {

                override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, taskSpeed: SpeedCalculator) {
                    super.taskEnd(task, cause, realCause, taskSpeed)
                    realCause?.printStackTrace()
                    // Only a COMPLETED end reaches the callback; errors, cancellations and other
                    // causes just print the real cause.
                    if (cause == EndCause.COMPLETED) {
                        if (md5CheckSum.isNullOrBlank()) {
                            callback.onDownloaded(task.file!!)
                        } else {
                            verifyMd5(md5CheckSum, task.file!!, callback)
                        }
                    }
                    task.replaceListener(this)
                }

                override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
                    super.progress(task, currentOffset, taskSpeed)
                    Logger.log("Progress: $currentOffset/${task.info?.totalLength},    Speed: ${taskSpeed.speed()}")
                }

            })
        }
    }

    // Mode 0 picks by SDK level, 1 uses OkHttp, anything else uses OkDownload
    private fun chooseDownloadMethod(url: String, md5CheckSum: String?, callback: DownloadFileCallback) {
        // For example, with mode 0, API 26 (O) and below use OkHttp, while API 27 and above use
        // OkDownload; mode 2 and any unknown value behave alike.
        when (UpgradeModule.updateMode) {
            0 -> {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                    downloadLegacy(url, md5CheckSum, callback)
                } else {
                    downloadViaOkDownload(url, md5CheckSum, callback)
                }
            }
            1 -> downloadLegacy(url, md5CheckSum, callback)
            2 -> downloadViaOkDownload(url, md5CheckSum, callback)
            else -> downloadViaOkDownload(url, md5CheckSum, callback)
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return UpgradeBinder()
    }

    override fun onCreate() {
        super.onCreate()
        // Limits OkDownload to one running task at a time across the whole process.
        DownloadDispatcher.setMaxParallelRunningCount(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        // Cancels the last OkDownload task bound in downloadViaOkDownload; the OkHttp request is
        // held separately in call.
        downloadTask?.also { task -> task.cancel() }
    }


    abstract class DownloadFileCallback : Binder() {
        abstract fun onDownloaded(file: File)
    }

    /**
     * As an inner class, each binder routes calls to the service instance that created it, and
     * download picks its method from updateMode at the moment of the call.
     */
    inner class UpgradeBinder : Binder() {

        fun download(url: String, md5CheckSum: String?, serviceListener: DownloadFileCallback) {
            chooseDownloadMethod(url, md5CheckSum, serviceListener)
        }

    }


}
