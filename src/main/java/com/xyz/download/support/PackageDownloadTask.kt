/*
 * Downloads a set of packages by bundle id: start() asks the app service for their records and
 * drops installed apps whose remote version is not higher when local version checking is on. It
 * then enqueues one DownloadManager download per remaining record. Each download gets an inner
 * listener that turns url-based callbacks into package-name callbacks, checks the file MD5 on
 * completion if configured, and passes events to the dispatcher's delegate. Outside listeners are
 * kept in that dispatcher and are found again by the hash code that addListener returns. cancel()
 * disposes the pending query and cancels whatever downloads were enqueued.
 */
package com.xyz.download.support

import android.content.Context
import android.os.Bundle
import com.xyz.base.app.rx.io2Main
import com.xyz.base.service.ServiceProvider
import com.xyz.base.service.app.bean.AppBean
import com.xyz.base.utils.EncodeUtil
import com.xyz.base.utils.L
import com.xyz.base.utils.PackageUtils
import com.xyz.download.api.DownloadConfig
import com.xyz.download.api.DownloadListener
import com.xyz.download.api.DownloadService
import com.xyz.download.support.manager.DownloadManager
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * 下载任务
 *
 *
 * 用于下载列表中多个任务
 *
 */
class PackageDownloadTask constructor(private val context: Context,
                                      private val config: PackageDownloadConfig,
                                      private val packageList: List<String>,
                                      private val downloadService: DownloadService) {

    // 监听器调度器
    private val mDispatcher = SpecialDispatcher("")

    /**
     * Subscription of the app list query, replaced on every start() call.
     */
    private var mDisposable: Disposable? = null

    // 下载任务
    private var mDownloadTask: List<DownloadManager.DownloadHolder>? = null

    /**
     * Uses the non-short-circuit or, so both cancellations run even when the first returns true.
     */
    fun cancel(): Boolean {
        return cancelNetworkRequest() or cancelDownloadTask()
    }

    /**
     * The returned hash code is the handle that removeListener expects; a null listener adds
     * nothing and yields -1.
     */
    fun addListener(listener: com.xyz.download.support.PackageDownloadListener?): Int {
        return listener?.run {
            mDispatcher.add(listener)
            listener.hashCode()
        } ?: -1
    }

    /**
     * Removes only the first listener whose hash code equals the handle, so of two listeners with
     * equal hash codes, the one found first goes.
     */
    fun removeListener(listener: Int) {
        mDispatcher.get().firstOrNull {
            it.hashCode() == listener
        }?.run {
            mDispatcher.remove(this)
        }
    }

    fun clearListener() {
        mDispatcher.clear()
    }

    /**
     * 取消网络请求
     */
    private fun cancelNetworkRequest(): Boolean {
        // True whenever a subscription has been stored, even one that already completed or was
        // disposed.
        return mDisposable?.run {
            dispose()
            true
        } ?: false
    }

    /**
     * 取消下载请求
     */
    private fun cancelDownloadTask(): Boolean {
        // True once the download list has been assigned, even if it is empty or its downloads
        // already ended.
        return mDownloadTask?.run {
            forEach {
                it.cancel()
            }
            true
        } ?: false
    }

    /**
     * Any earlier lookup is disposed first, so only the latest query can fill mDownloadTask.
     * Returns true even if the list query later fails; listeners then get onError for each
     * requested package.
     */
    fun start(): Boolean {
        L.d("Package download start >>> $config, $packageList")
        mDisposable?.dispose()
        mDisposable = ServiceProvider.getAppService()
                .getAppListByBundleId2(packageList.joinToString(","), pageSize = 1)
                .map { blk ->
                    blk.data.result.filter {
                        // 已安装且需检测本地版本时，仅保留版本号更高的应用
                        if (PackageUtils.isInstalled(context, it.bundleId) && config.checkLocalVer) {
                            // Example: local versionCode 105 with remote "106" keeps the app;
                            // remote "105", "104" or a non-numeric string drops it.
                            val localVersionCode = PackageUtils.getPackageVersionCode(context, it.bundleId)
                            val remoteVersionCode = it.version.versionCode.toLongOrNull()
                            remoteVersionCode != null && remoteVersionCode > localVersionCode
                        } else {
                            true
                        }
                    }
                }
                .io2Main()
                .subscribe({ list ->
                    if (list.isEmpty()) {
                        L.d("No package to download")
                        return@subscribe
                    }
                    L.d("${list.size} packages will be downloaded >>> ${list.joinToString{ b -> b.bundleId }}")
                    // mapNotNull skips records for which enqueueDownload returns null, so those
                    // packages never report anything.
                    mDownloadTask = list.mapNotNull {
                        DownloadManager.enqueueDownload(context, it.version.versionUrl, config =
                        DownloadConfig(visible = config.visible)
                        )
                                ?.apply {
                                    // The adapter is built with the record it came from, so its
                                    // callbacks carry that record's bundle id and MD5.
                                    addListener(PackageDownloadListener(it, mDispatcher.delegateImpl()))
                                }
                    }
                }, {
                    it.printStackTrace()
                    // On a failed query every requested package name gets onError with a null
                    // file, including ones that would have been filtered out.
                    packageList.forEach { pkg -> mDispatcher.delegateImpl().onError(pkg, null) }
                })
        return true
    }

    /**
     * Adapts one enqueued download to package-name callbacks; the name and MD5 properties read
     * appBean on each access.
     */
    private inner class PackageDownloadListener(
        private val appBean: AppBean,
        private val packageDownloadListener: com.xyz.download.support.PackageDownloadListener
    ) : DownloadListener() {

        private val packageName: String
            get() {
                return appBean.bundleId
            }

        private val md5: String?
            get() {
                return appBean.version.mD5
            }

        override fun onStart(url: String?, file: File?, bundle: Bundle) {
            L.v("[$packageName] download start >>> $url, $file")
            packageDownloadListener.onStart(packageName, file)
        }

        override fun onProgress(url: String?, file: File?, progress: Float, speed: Long, bundle: Bundle) {
            L.v("[$packageName] progress update >>> $url, $file, $progress, $speed")
            packageDownloadListener.onProgress(packageName, file, progress, speed)
        }

        /**
         * Errors and cancellations pass on only the package name and file; the url, summaries and
         * error message are just logged or dropped.
         */
        override fun onError(url: String?, file: File?, summery: List<DownloadListener.Summery>, errorMsg: String?, bundle: Bundle) {
            L.v("[$packageName] download error >>> $url, $file")
            packageDownloadListener.onError(packageName, file)
        }

        override fun onCancel(url: String?, file: File?, summery: List<DownloadListener.Summery>, bundle: Bundle) {
            L.v("[$packageName] download cancel >>> $url, $file")
            packageDownloadListener.onCancel(packageName, file)
        }

        override fun onComplete(url: String?, file: File?, summery: List<DownloadListener.Summery>, bundle: Bundle) {
            L.v("[$packageName] download complete >>> $url, $file")
            val versionMD5 = md5
            // With a null file the completion is logged but no listener is told.
            if (file == null) return
            // The MD5 strings are compared exactly, so any difference, letter case included, is
            // reported through onError with the downloaded file.
            if (config.checkFileMD5 && versionMD5 != null) {
                val fileMD5 = EncodeUtil.fileMd5Checksum(file)
                L.d("Check file md5 >>> $packageName, $fileMD5(file)， $versionMD5(version)")
                if (versionMD5 == fileMD5) {
                    packageDownloadListener.onComplete(packageName, file)
                } else {
                    packageDownloadListener.onError(packageName, file)
                }
                return
            }
            // Reached when MD5 checking is off or the version record has no MD5.
            packageDownloadListener.onComplete(packageName, file)
        }
    }

}
