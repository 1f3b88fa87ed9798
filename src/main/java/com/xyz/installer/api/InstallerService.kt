package com.xyz.installer.api

import android.content.Context
import android.os.Bundle
import com.xyz.base.utils.Logger
import com.xyz.base.utils.PackageUtils
import com.xyz.download.api.DownloadListener
import com.xyz.download.api.DownloadTask
import java.io.File

/**
 * Installs the file of each task added once its download completes.
 */
class InstallerService private constructor(private val context: Context) {

    fun addTask(task: DownloadTask) {
        // The callbacks read id to remove this listener, so it is declared first and stays -1
        // until addListener returns the real handle.
        var id = -1
        id = task.addListener(object : DownloadListener() {
            override fun onStart(url: String?, file: File?, bundle: Bundle) {}

            override fun onProgress(url: String?, file: File?, progress: Float, speed: Long, bundle: Bundle) {}

            override fun onComplete(url: String?, file: File?, summery: List<Summery>, bundle: Bundle) {
                // Each of the three end events removes the listener, so it does not outlive the
                // download.
                task.removeListener(id)
                Logger.debug("Install >>> $url -> $file")
                // A null file installs nothing.
                file?.let { PackageUtils.install(context, it.absolutePath, false) }
            }

            override fun onError(url: String?, file: File?, summery: List<Summery>, errorMsg: String?, bundle: Bundle) {
                task.removeListener(id)
            }

            override fun onCancel(url: String?, file: File?, summery: List<Summery>, bundle: Bundle) {
                task.removeListener(id)
            }
        })
    }

    companion object {
        /**
         * Makes a new instance on every call and never returns null. It holds the application
         * context, so an activity passed in is not kept.
         */
        @JvmStatic
        fun get(context: Context): InstallerService? = InstallerService(context.applicationContext)
    }
}
