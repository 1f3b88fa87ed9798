package com.xyz.download.api

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.xyz.download.service.external.ExternalDownloadServiceImpl

/**
 * Creates download tasks; the implementation is the route /download/api/service.
 */
abstract class DownloadService : IProvider {

    override fun init(context: Context) {}

    abstract fun createDownload(url: String, config: FileDownloadConfig): DownloadTask?

    companion object {
        @JvmStatic
        fun get(context: Context): DownloadService? =
            ExternalDownloadServiceImpl().also { it.init(context.applicationContext) }
    }
}
