package com.xyz.base.service

import android.content.Context
import com.xyz.base.utils.EncodeUtil
import java.io.File

/**
 * Where service answers marked with @rxcache.Cache are kept between runs: one file a key, its
 * time of writing the file's own.
 */
object ServiceCache {
    private lateinit var sDir: File

    fun init(context: Context) {
        // Must run before read. Before it, read throws and write does nothing.
        sDir = File(context.cacheDir, "service_rx_cache").apply { mkdirs() }
    }

    private fun file(key: String) = File(sDir, EncodeUtil.md5Encode32(key))

    /** the answer kept under key and its age in ms, or null */
    fun read(key: String): Pair<String, Long>? =
        file(key).takeIf { it.isFile }?.let { it.readText() to System.currentTimeMillis() - it.lastModified() }

    fun write(key: String, text: String) {
        // A failed write is dropped. read then finds the older file or none.
        runCatching { file(key).writeText(text) }
    }
}
