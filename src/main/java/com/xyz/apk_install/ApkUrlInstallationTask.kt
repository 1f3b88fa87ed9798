/*
 * Installs an APK from a URL for one package. execute first compares the requested version with
 * the locally installed one and may report an abort; otherwise it builds a DownloadFileTask whose
 * finish callback builds and runs an ApkFileInstallationTask on the downloaded file. The caller's
 * listener is shared by both inner tasks. The inner tasks and the enqueued Download are kept in
 * mutable fields, so cancel can only stop the stages that execute has already created.
 */
package com.xyz.apk_install

import android.content.Context
import com.xyz.base.utils.L
import com.xyz.base.utils.PackageUtils
import com.xyz.download.support.manager.Download
import com.xyz.download.support.manager.DownloadManager
import kotlinx.coroutines.runBlocking

/**
 *  [url]类型apk的安装任务，具体任务执行路径：
 *
 *  1.执行路径： downloadFile -> installApkFile
 *  2.任务根据本地安装的包的情况以及如下的参数来选择是否下载apk。
 *
 *  @param packageName 目标包名，若不为null且versionCode也不为null时，将先根据包的版本信息来判断是否需要安装apk。
 *  @param versionCode 目标包的版本号，若不为null且packageName也不为null时，将先根据包的版本信息来判断是否需要安装apk。
 *  @param md5 apk的校验码，若为null则不进行校验
 *  @param businessType 业务类型
 *  @param tag 用于标识该任务的唯一标识，默认为 [packageName]:[versionCode]
 *  @param quiet true 静默安装
 *  @param uninstallLocalIfHigherVersion 当本地已安装包的版本高于[versionCode]时，是否卸载本地apk
 *  @param uninstallLocalIfSignatureNotMatch 当本地已安装包和apk的签名信息不一致时，是否卸载本地apk
 *  @param autoGrantPermissions 是否自动授予权限
 */
data class ApkUrlInstallationTask(
    val businessType: String,
    override val packageName: String? = null,
    override val versionCode: Long? = null,
    val url: String,
    val md5: String? = null,

    val quiet: Boolean = false,
    val uninstallLocalIfHigherVersion: Boolean = false,
    val uninstallLocalIfSignatureNotMatch: Boolean = false,
    val autoGrantPermissions: Boolean = true,

    override val tag: String = "$packageName:$versionCode"
) : PackageTask<ApkUrlInstallationTask.Listener> {

    /**
     * Combines both inner tasks' listener interfaces so one object can be handed to each; Reason
     * values are what this task itself passes to onDownloadAborted when it skips the download.
     */
    interface Listener : ApkFileInstallationTask.Listener, DownloadFileTask.Listener {

        interface Reason {

            /**
             * 安装包的版本低于已经安装的版本
             * @param specificVersionCode 安装包的版本
             * @param packageVersionCode 已经安装的版本
             */
            data class InstalledHigherVersion(
                val specificVersionCode: Long,
                val packageVersionCode: Long
            ) : Reason

            /**
             * 安装包的版本与已经安装的版本相同
             * @param versionCode 安装包的版本
             */
            data class InstalledSameVersion(
                val versionCode: Long
            ) : Reason
        }
    }

    /*
    * 内部依赖任务
    * 1. 下载文件
    * 2. 安装文件
    * */
    internal var mDownloadFileTask: DownloadFileTask? = null
    /**
     * Set only inside the download finish callback, so it stays null, and cancel skips it, until
     * that callback has run.
     */
    internal var mApkFileInstallationTask: ApkFileInstallationTask? = null
    /**
     * Filled by the wrapping listener when the download is enqueued; before that, cancel has no
     * download to look up.
     */
    private var mDownload: Download? = null

    /**
     * Recomputed on every read; with both package fields null it reads null|null|<url>.
     */
    internal val mLogTag: String
        get() = "$packageName|$versionCode|$url"

    /**
     * runBlocking holds the calling thread until its block returns and throws InterruptedException
     * if that thread is interrupted while waiting.
     */
    @Throws(InterruptedException::class)
    override fun execute(
        context: Context,
        queueTag: String,
        listener: Listener
    ) {
        L.i("[$mLogTag] start execute task")
        L.i("[$mLogTag] queueTag: $queueTag")
        L.d(
            """
            [$mLogTag] ApkUrlInstallationTask: 
                                        packageName: $packageName
                                        versionCode: $versionCode
                                        url: $url
                                        md5: $md5
                                        quiet: $quiet
                                        uninstallLocalIfHigherVersion: $uninstallLocalIfHigherVersion
                                        uninstallLocalIfSignatureNotMatch: $uninstallLocalIfSignatureNotMatch
                                        autoGrantPermissions: $autoGrantPermissions
        """.trimIndent()
        )
        runBlocking {

            // The version check needs both values; if either is null, the task always goes on to
            // download.
            if (packageName != null && versionCode != null) {
                // 比较安装包版本和本地已安装的信息来决定是否下载并安装安装包
                val localVersionCode = PackageUtils.getPackageVersionCode(context, packageName)
                // -1L is treated as no local install, so the download goes ahead.
                if (localVersionCode != -1L) {
                    if (localVersionCode > versionCode) {
                        L.d("[${mLogTag}] local install higher version")
                        // Example: versionCode 5 and local 7 with this flag false reports
                        // InstalledHigherVersion(5, 7) and stops; with the flag true it falls
                        // through, and the flag is passed on to the install step.
                        if (uninstallLocalIfHigherVersion.not()) {
                            listener.onDownloadAborted(
                                Listener.Reason.InstalledHigherVersion(
                                    versionCode,
                                    localVersionCode
                                )
                            )
                            L.d("[${mLogTag}] do not uninstall local, abort download")
                            // Leaves only the runBlocking block, so the end log below still runs.
                            return@runBlocking
                        }
                    } else if (localVersionCode == versionCode) {
                        // An equal version aborts whatever the uninstall flags say, e.g. both 5
                        // gives InstalledSameVersion(5); a lower local version such as 4 skips
                        // both branches and downloads.
                        listener.onDownloadAborted(
                            Listener.Reason.InstalledSameVersion(
                                versionCode
                            )
                        )
                        L.d("[${mLogTag}] same version, abort download")
                        return@runBlocking
                    }
                }
            }

            // The install task is built only inside onDownloadFinish, so nothing is installed
            // unless the download task calls it with a file; both stages share tag, queueTag and
            // listener.
            mDownloadFileTask = DownloadFileTask(
                businessType = businessType,
                packageName = packageName,
                versionCode = versionCode,
                url = url,
                md5 = md5,
                tag = tag,
                onDownloadFinish = { apkFile ->
                    val task = ApkFileInstallationTask(
                        businessType = businessType,
                        packageName = packageName,
                        versionCode = versionCode,
                        file = apkFile,
                        quiet = quiet,
                        uninstallLocalIfHigherVersion = uninstallLocalIfHigherVersion,
                        uninstallLocalIfSignatureNotMatch = uninstallLocalIfSignatureNotMatch,
                        autoGrantPermissions = autoGrantPermissions,
                        tag = tag,
                    )
                    L.d("[${mLogTag}] create apk file installation task >>> $task")
                    L.d("[${mLogTag}] execute start")
                    mApkFileInstallationTask = task
                    mApkFileInstallationTask?.execute(context, queueTag, listener)
                })
            // The same listener goes to both inner tasks, which is why Listener extends both of
            // their Listener interfaces; the download task's copy also keeps the enqueued Download
            // in mDownload for cancel().
            mDownloadFileTask?.execute(context, queueTag, object : Listener by listener {
                override fun onDownloadEnqueued(download: Download) {
                    mDownload = download
                    // Still forwarded so the caller sees the enqueue after it has been recorded.
                    listener.onDownloadEnqueued(download)
                }
            })
        }
        L.i("execute end >>> $this")
    }

    override fun cancel() {
        mDownload?.let {
            // The stored Download is looked up again in DownloadManager and only the returned one
            // is cancelled; a null result cancels nothing there.
            val findDownload = DownloadManager.findDownload(it)
            L.d("findDownload >>> $findDownload")
            findDownload?.cancel()
        }
        // With neither stage started, cancel does nothing.
        mApkFileInstallationTask?.cancel()
    }
}
