/*
 * Opens each tagged DiskLruCache in its own subfolder of the app cache's "svc" directory, with one
 * value per entry, the app version code and a 50 MB default cap; clear deletes all subfolders.
 */
package com.xyz.base.utils.diskcache

import android.content.Context
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File

class DefaultDiskLruCacheFactory(
        context: Context,
        private val appVersion: Int = context.packageManager.getPackageInfo(context.packageName, 0).versionCode,
        private val maxSize: Long = 1024L * 1024L * 50L
) : DiskLruCacheFactory {

    private val baseDir = File(context.cacheDir, "svc").absolutePath

    override fun clear() {
        File(baseDir).deleteRecursively()
    }

    override fun create(tag: String): DiskLruCache {
        // If open throws, getOrNull yields null and the !! turns it into a NullPointerException.
        return kotlin.runCatching { DiskLruCache.open(File(baseDir, tag), appVersion, 1, maxSize) }.getOrNull()!!
    }
}
