/*
 * Keeps a metadata index beside a DiskLruCache, mapping each md5-hashed key to a CacheMeta string.
 * That string holds creation time, byte size, base64 flag and value type. The whole index is
 * stored as text lines in the one entry "cache_meta_data". So update, remove and clear each read
 * it with getAll, change the map and rewrite it all through flush.
 */
package com.xyz.base.utils.diskcache

import android.graphics.Bitmap
import androidx.core.graphics.BitmapCompat
import com.jakewharton.disklrucache.DiskLruCache
import com.xyz.base.utils.EncodeUtil
import java.io.Serializable

class CacheHelper(private val diskLruCache: DiskLruCache) : Serializable {

    class CacheMeta {

        /**
         * Pipe-separated fields in the order timestamp|size|base64Encode|cacheType; each getter
         * splits the string again on every read.
         */
        private val metaStr: String

        private val parts
            get() = metaStr.split("|")

        val timestamp
            get() = parts[0].toLong()

        val size
            get() = parts[1].toInt()

        val base64Encode
            get() = parts[2].toBoolean()

        val cacheType
            get() = parts[3].toInt()

        constructor(metaStr: String) {
            this.metaStr = metaStr
        }

        constructor(value: Any, base64Encode: Boolean) {
            val timestamp = System.currentTimeMillis()
            val isBitmap = value is Bitmap
            // Only bitmaps get a real size (allocated bytes); every other value records -1.
            val size = when {
                value is Bitmap -> BitmapCompat.getAllocationByteCount(value)
                else -> -1
            }
            // 2 = Bitmap, 1 = Serializable, 0 = other
            val type = when {
                isBitmap -> 2
                value is Serializable -> 1
                else -> 0
            }
            this.metaStr = "$timestamp|$size|$base64Encode|$type"
        }

        /**
         * 缓存是否已过期。
         */
        fun isExpired(expire: Long): Boolean {
            // A negative expire means never expire; e.g. expire 60000 expires once more than a
            // minute has passed since timestamp.
            return System.currentTimeMillis() - timestamp > expire && expire >= 0
        }

        /**
         * Equality compares the full string, so two metas match only if their millisecond
         * timestamps match too.
         */
        override fun equals(other: Any?): Boolean {
            return other is CacheMeta && other.metaStr == metaStr
        }

        override fun toString(): String {
            return metaStr
        }

        override fun hashCode(): Int {
            return metaStr.hashCode()
        }
    }

    fun getAll(): Map<String, CacheMeta> {
        if (diskLruCache.isClosed) {
            return emptyMap()
        }
        // Each line is key:meta, so "k:1700|-1|false|1" gives key k with timestamp 1700; lines
        // that do not split into exactly two parts are dropped, and a missing entry gives an empty
        // map.
        return diskLruCache.get("cache_meta_data")?.getString(0)?.split("\n")
                ?.map { it.trim().split(":") }
                ?.filter { it.size == 2 }
                ?.map { Pair(it[0], CacheMeta(it[1])) }
                ?.toMap()
                ?: emptyMap()
    }

    private fun flush(all: Map<String, CacheMeta>) {
        val src = all.toList().joinToString(separator = "\n") { "${it.first}:${it.second}" }
        with(diskLruCache.edit("cache_meta_data")) {
            // If edit returns null, for example while another edit of the entry is open, the index
            // is left unwritten but the cache is still flushed.
            this ?: return@with
            this.set(0, src + "\n")
            this.commit()
        }
        diskLruCache.flush()
    }

    fun update(key: String, value: Any, base64Encode: Boolean) {
        val map = this.getAll().toMutableMap()
        map[getStoreKey(key)] = CacheMeta(value, base64Encode)
        flush(map)
    }

    fun getCacheMeta(key: String): CacheMeta? {
        return this.getAll()[getStoreKey(key)]
    }

    fun remove(cacheMeta: CacheMeta) {
        val all = getAll().toMutableMap()
        // Every key whose meta matches is removed, so duplicate metas all go.
        val toRemove = all.filterValues { it == cacheMeta }
        toRemove.keys.forEach {
            all.remove(it)
        }
        flush(all)
    }

    fun clear() {
        // Writes an empty index; the cached values themselves stay in the DiskLruCache.
        flush(emptyMap())
    }

    fun getStoreKey(key: String): String {
        return EncodeUtil.md5Encode32(key)
    }

    companion object {
        private const val serialVersionUID: Long = 20190419L
    }
}
