/*
 * Provides a download service, registered under an ARouter path, that hands download creation to a
 * remote service reached by binding to it over AIDL. The companion object holds the bound
 * interface and a stored bind closure, and it is itself the ServiceConnection and the death
 * recipient, so this state is shared by every instance. init binds only on its first call. When
 * the remote binder dies, the same closure runs again to rebind. Until onServiceConnected stores
 * the interface, createDownload returns null.
 */
package com.xyz.download.service.external

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.alibaba.android.arouter.facade.annotation.Route
import com.xyz.base.utils.Logger
import com.xyz.base.utils.PackageUtils
import com.xyz.base.utils.SysPropUtil
import com.xyz.download.api.DownloadService
import com.xyz.download.api.FileDownloadConfig
import com.xyz.download.service.FileDownload
import com.xyz.download.service.IDownloadService
import com.xyz.download.service.aidl.FileDownloadAdapter
import com.xyz.download.api.DownloadTask

@Route(path = "/download/api/service")
class ExternalDownloadServiceImpl: DownloadService() {

    override fun init(context: Context) {
        bindService(context)
    }

    override fun createDownload(url: String, config: FileDownloadConfig): DownloadTask? {
        // While no service is bound, createFileDownload gives null, so this returns null instead
        // of failing; otherwise the remote FileDownload is wrapped as a DownloadTask.
        return createFileDownload(url, config)?.let(FileDownloadAdapter::toDownloadTask)
    }

    companion object: ServiceConnection, IBinder.DeathRecipient {
        private var service: IDownloadService? = null

        private var rebindAction: (() -> Unit)? = null

        fun bindService(context: Context) {
            // Once rebindAction is set, later calls do nothing even while service is null, so the
            // closure keeps the context from the first call.
            if (service == null && rebindAction == null) {
                // When the system property is unset or is not in package/class form, cmp is null
                // and nothing is bound.
                rebindAction = {
                    val cmp = ComponentName.unflattenFromString(SysPropUtil.get("sys.svi.download.service", ""))

                    Logger.debug("External service >>> $cmp")

                    if (cmp != null) {
                        val pkgName = cmp.packageName

                        // Only bind when the external service is at least this version
                        if (PackageUtils.getPackageVersionCode(context, pkgName) >= 1630935371) {
                            val intent = Intent()
                            intent.component = cmp
                            // Context.BIND_AUTO_CREATE starts the remote service if it isn't
                            // running.
                            context.bindService(intent, this, Context.BIND_AUTO_CREATE)

                            Logger.debug("Bind service >>> $intent")
                        } else {
                            Logger.warn("Auto Installer service version code < 1630935371")
                        }
                    } else {
                        Logger.debug("External service is empty")
                    }
                }

                // Runs the first bind now; binderDied reuses the same closure later.
                rebindAction?.invoke()
            }
        }

        fun createFileDownload(url: String, config: FileDownloadConfig): FileDownload? {
            val fileDownload = service?.createFileDownload(url, config)

            Logger.debug("createFileDownload >>> $url, $config -> $fileDownload")

            return fileDownload
        }

        override fun binderDied() {
            Logger.debug("binderDied")

            // service is not cleared here; onServiceDisconnected does that.
            rebindAction?.invoke()
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            Logger.debug("onServiceConnected >>> $name, $binder")

            service = IDownloadService.Stub.asInterface(binder)

            // Registers this object so binderDied fires when the remote process dies.
            binder?.linkToDeath(this, 0)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.debug("onServiceDisconnected >>> $name")

            // From here on, createFileDownload returns null until a reconnect sets service again.
            service = null
        }

    }
}
