/*
 * Keeps the app's upgrade settings and connects them to UpgradeService. init binds the service,
 * downloadApk asks the bound binder to fetch an APK, and the shared ServiceListener decides what
 * happens to the finished file. A download requested before the binder arrives is held in
 * pendingDownloadCallback and replayed from onServiceConnected. init must run first, because the
 * listener's install path reads the application stored there.
 */
package com.xyz.module.support.upgrade

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.annotation.LayoutRes
import com.xyz.base.utils.PackageUtils
import java.io.File

internal object UpgradeModule : ServiceConnection {

    private lateinit var application: Application
    internal var callback: UpgradeCallback? = null

    private var upgrade: Upgrade? = null
    private var forceAutoDownload: Boolean = false
    var updateMode: Int = 0
        private set
    private var autoDownloadEnabled: Boolean = false
    private var autoInstallEnabled: Boolean = false

    @LayoutRes
    private var promptLayoutRes: Int? = null

    @LayoutRes
    private var installLayoutRes: Int? = null

    private var onDownloaded: ((file: File) -> Unit)? = null

    private var binder: UpgradeService.UpgradeBinder? = null
    private var onConnectedCallback: (() -> Unit)? = null
    private var onDisconnectedCallback: (() -> Unit)? = null

    private var pendingDownloadCallback: (() -> Unit)? = null

    private val serviceListener: ServiceListener by lazy { ServiceListener() }

    fun init(application: Application) {
        this.application = application
        // BIND_AUTO_CREATE starts the service if it is not running; binder stays null until
        // onServiceConnected runs.
        application.bindService(Intent(application, UpgradeService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    /**
     * A callback passed here takes the finished file once and bypasses the install and prompt
     * paths in ServiceListener. With no binder yet, the first invoke does nothing, and the kept
     * lambda runs when the connection arrives.
     */
    fun downloadApk(url: String, md5CheckSum: String? = null, callback: ((file: File) -> Unit)? = null) {
        onDownloaded = callback
        pendingDownloadCallback = { binder?.download(url, md5CheckSum, serviceListener) }
        pendingDownloadCallback?.invoke()
    }

    /**
     * True if any one of the server flag, the local setting or the forced flag is set.
     */
    private val isAutoDownloadEnabled: Boolean
        get() = upgrade?.autoDownload == true || autoDownloadEnabled || forceAutoDownload

    private val isAutoInstallEnabled: Boolean
        get() = upgrade?.autoInstall == true || autoInstallEnabled


    private var lastUrl: String = ""

    @Suppress("UNUSED")
    internal enum class CallBackType {

        NewVersionReceive, DownloadCompleted, NotNewVersion, NotAppOnService
    }

    private class ServiceListener : UpgradeService.DownloadFileCallback() {

        /**
         * Reports DownloadCompleted first, then hands the file to exactly one path: the one-shot
         * caller callback, else a silent install, else the upgrade prompt when auto download is
         * on, else the plain install prompt, which is forced when upgrade.force is true.
         */
        override fun onDownloaded(file: File) {
            callback?.onUpgradeEvent(CallBackType.DownloadCompleted)
            if (onDownloaded != null) {
                onDownloaded?.invoke(file)
                onDownloaded = null
            } else {
                if (isAutoInstallEnabled) {
                    PackageUtils.install(application, file.absolutePath, false)
                } else {
                    if (isAutoDownloadEnabled) {
                        TvUpgradePromptActivity.launch(upgrade!!, file, promptLayoutRes)
                    } else {
                        SimpleTvInstallationPromptActivity.launch(file, upgrade?.force ?: false, installLayoutRes)
                    }
                }
            }
        }
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The cast to the inner UpgradeBinder works only because the service is bound within the
        // same process, where the raw binder object is returned.
        binder = (service as UpgradeService.UpgradeBinder)
        onConnectedCallback?.also {
            it()
            onConnectedCallback = null
        }
        pendingDownloadCallback?.also {
            it()
            pendingDownloadCallback = null
        }

    }

    override fun onServiceDisconnected(name: ComponentName?) {
        onDisconnectedCallback?.invoke()
    }

    interface UpgradeCallback {

        fun onUpgradeEvent(callBackType: CallBackType)
    }
}
