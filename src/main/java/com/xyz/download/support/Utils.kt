/*
 * Holds a helper that moves a download URL's host to the next numbered appres mirror, wrapping
 * after appres2. It also holds an extension that builds a PackageDownloadTask on a
 * DownloadService.
 */
package com.xyz.download.support

import android.content.Context
import com.xyz.download.api.DownloadService

object Utils {

    /**
     *  多个下载路径均为：appres1, appres2
     *  即下载地址域名中appres后面的数字
     *
     *  输入一个下载路径，返回下一个路径。
     *
     *  eg.  入：appres1
     *       出：appres2
     */
    fun replaceDomainIndexToNext(url: String) =
        if (url.matches(Regex(".+appres(.*?)\\..+"))) {
            // Example: appres1 gives index 1, so next 2 becomes appres2; appres2 gives 3, over the
            // limit, so the host falls back to plain appres; plain appres reads as 0 and goes to
            // appres1.
            val index = Regex(".+appres(.*?)\\..+").find(url)?.groups?.get(1)?.value?.toIntOrNull() ?: 0
            val nextIndex = index + 1
            // The pattern needs a slash before appres, so only a label right after "//" or a path
            // slash is rewritten.
            Regex("/appres(.*?)\\.").replace(url, "/${if (nextIndex <= 2) "appres$nextIndex" else "appres"}.")
        } else {
            url
        }


    fun DownloadService.createPackageDownload(
        context: Context,
        packageNameList: List<String>,
        config: PackageDownloadConfig
    ): PackageDownloadTask {
        return PackageDownloadTask(context, config, packageNameList, this)
    }

    @JvmStatic
    fun main(args: Array<String>) {
        println(replaceDomainIndexToNext("http://appres1.cdn-host.example/app_store/20210415/1618479723269.apk"))
    }

}
