/*
 * Keeps named caches of Serializable objects and Bitmaps on disk through DiskLruCache, with an
 * optional in-memory LruCache in front. The companion object maps each tag to one instance, built
 * on first request from the factory given to init, so init must run before get(tag). A write
 * records metadata in CacheHelper first and then stores the bytes under the store key CacheHelper
 * derives. A read checks that metadata exists, then checks expiry, then decodes the bytes
 * according to the metadata's cacheType. The public get, put and remove methods lock on the
 * instance.
 */
package com.xyz.base.utils.diskcache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.LruCache
import androidx.core.graphics.BitmapCompat
import com.jakewharton.disklrucache.DiskLruCache
import com.xyz.base.utils.L
import com.xyz.base.utils.kt.convertToByteArray
import com.xyz.base.utils.objectprofile.ObjectProfiler
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 自定义磁盘缓存，只支持缓存 Serializable 对象 和 Bitmap
 */
class EzCache private constructor(
    private val tag: String,
    private val diskLruCache: DiskLruCache
) {
    /**
     * CacheHelper is built lazily over the same DiskLruCache, and its CacheMeta entries decide
     * whether a key exists, whether it has expired, and how getCache decodes the stored bytes.
     */
    private val cacheHelper by lazy { CacheHelper(diskLruCache) }

    // TODO 内存缓存的大小应该可以设置
    // 内存缓存
    val memLruCache: LruCache<String, Any> by lazy {
        // The 10 MiB budget is counted in sizeOf units, which are allocation bytes for Bitmaps. A
        // 1000x1000 ARGB_8888 bitmap counts 4,000,000, so two of them fit and adding a third
        // evicts the oldest.
        object : LruCache<String, Any>(10 * 1024 * 1024) {
            override fun sizeOf(key: String, value: Any): Int {
                return when (value) {
                    is Bitmap -> {
                        BitmapCompat.getAllocationByteCount(value)
                    }
                    else -> {
                        ObjectProfiler.sizeof(value).apply {
                            L.i("value 'size is  $this")
                        }
                    }
                }
            }
        }
    }
    val directory: File get() = diskLruCache.directory

    /**
     * Returns true only after editor.commit completes. It returns false when edit yields no editor
     * or when anything throws, and every failure is logged rather than rethrown.
     */
    private fun writeCache(key: String, value: Any, base64Encode: Boolean = false): Boolean {
        var result = false
        // 持久化缓存
        cacheHelper.update(key, value, base64Encode = base64Encode)
        // This relies on update having just registered metadata for the key; if it has not, the
        // `!!` throws before the disk is touched.
        val cacheMeta = cacheHelper.getCacheMeta(key)!!
        val storeKey = cacheHelper.getStoreKey(key)
        try {
            // edit returns null while another editor for this store key is open, and then nothing
            // is written and the result stays false.
            diskLruCache.edit(storeKey)?.also { editor ->
                try {
                    editor.newOutputStream(0).use { outputStream ->
                        // 写入新的数据
                        when (value) {
                            is Bitmap -> {
                                outputStream.also { os ->
                                    // 如果是w JPEG ，则透明部分会变成唉呀色,如果是 png 则不会
                                    val format = when (value.config) {
                                        Bitmap.Config.RGB_565 -> Bitmap.CompressFormat.JPEG
                                        else -> {
                                            Bitmap.CompressFormat.PNG
                                        }
                                    }
                                    value.compress(format, 100, os)
                                }
                            }
                            is Serializable -> {
                                // The Base64 URL_SAFE step is undone in getCache only because the
                                // same base64Encode flag was stored in the metadata by update.
                                outputStream.write(value.convertToByteArray().let { if (base64Encode) Base64.encode(it, Base64.URL_SAFE) else it })
                            }
                            else -> {
                                // 不能写入 其他类型的数据，直接忽略
                            }
                        }
                    }
                    // The commit also runs when the value is neither a Bitmap nor Serializable, so
                    // an empty entry is stored and true is returned.
                    editor.commit()
                    result = true
                } finally {
                    // A write that threw is aborted, so later edits of this key are not refused.
                    editor.abortUnlessCommitted()
                }
            }
        } catch (e: Throwable) {
            logE("写入缓存发生异常: [$key][${e::class.java.simpleName}] ${e.message}")
        } finally {
            logIn("[DISK]: $cacheMeta")
            // 更新内存缓存（仅当内存中已有该项时）
            if (memLruCache[storeKey] != null) {
                memLruCache.put(storeKey, value)
                logIn("[MEMORY]: $cacheMeta")
            }
        }
        return result
    }

    /**
     * With the default skipMemCache = true, memory is neither read nor filled. The method returns
     * null when the key has no metadata or its cacheType is unknown. Types 0 and 1 are
     * deserialized, and type 2 is decoded as a Bitmap.
     */
    private fun getCache(key: String, skipMemCache: Boolean = true): Any? {
        val cacheMeta = cacheHelper.getCacheMeta(key) ?: return null
        val storeKey = cacheHelper.getStoreKey(key)
        var value: Any? = null
        if (!skipMemCache) value = memLruCache[storeKey]
        // 优先从内存缓存中读取
        if (value == null) {
            try {
                // use closes the snapshot, and with it the input stream, whether decoding succeeds
                // or throws.
                diskLruCache.get(storeKey)?.use {
                    it.getInputStream(0)?.also { inputStream ->
                        when (cacheMeta.cacheType) {
                            // 序列化对象
                            0, 1 -> {
                                val bytes = when (cacheMeta.base64Encode) {
                                    true -> Base64.decode(inputStream.readBytes(), Base64.URL_SAFE)
                                    else -> inputStream.readBytes()
                                }
                                ObjectInputStream(ByteArrayInputStream(bytes)).also { ois ->
                                    value = ois.readObject()
                                }
                            }
                            // Bitmap
                            2 -> {
                                // decodeStream returns null for bytes it cannot decode, and that
                                // null reaches the caller as a miss.
                                value = BitmapFactory.decodeStream(inputStream)
                            }
                            else -> {
                                // do nothing
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Read errors are swallowed, value stays null, and get then falls back to its
                // defaultValue.
                logE("读取缓存发生异常: [$storeKey][${e::class.java.simpleName}] ${e.message}")
            } finally {
                logOut("[DISK]: $key - $value")
            }
            // 更新内存缓存
            if (!skipMemCache && value != null) {
                memLruCache.put(storeKey, value!!)
                logIn("[MEMORY]: $key - $value")
            }
        } else {
            logOut("[MEMORY]: $key - $value")
        }
        return value
    }

    private fun logIn(string: String) {
        // enableLog lives in the companion object, so one switch controls logging for every tag.
        if (enableLog) L.i("--------> $string")
    }

    private fun logOut(string: String) {
        if (enableLog) L.i("<-------- $string")
    }

    private fun logW(string: String) {
        if (enableLog) L.w(string)
    }

    private fun logE(string: String) {
        if (enableLog) L.e(string)
    }

    /**
     *
     * @param key 缓存 key
     * @param expire 有效期
     * @param defaultValue 默认值，如果为null，则为null
     */

    @Synchronized
    operator fun <T> get(key: String, expire: Long = -1, skipMemCache:Boolean=true,defaultValue: T? = null): T? {

        // The order is existence, then expiry, then read, so an expired entry returns the default
        // without any disk read. How -1 is interpreted is left to CacheMeta.isExpired.
        if (!hasCache(key)) {
            logW("No cache for [\"$key\"]")
            return defaultValue
        }
        if (isExpired(key, expire)) {
            logW("Cache[\"$key\"]  is expired")
            return defaultValue
        }
        return try {
            // 没有内存缓存再获取文件缓存
            getCache(key, skipMemCache) as T? ?: defaultValue
        } catch (e: Throwable) {
            defaultValue
        }
    }

    /**
     * Because the default is non-null, the result is never null; memory is skipped and expire is
     * passed as -1.
     */
    operator fun <T> get(key: String, defaultValue: T): T {
        return get<T>(key, -1,true,defaultValue) ?: defaultValue
    }

    operator fun <T> get(key: String): T? {
        return get<T>(key, -1,true,null)
    }

    /**
     * A key with no metadata reports false here, which is why get calls hasCache separately first.
     */
    fun isExpired(key: String, expire: Long): Boolean {
        val cacheMeta = cacheHelper.getCacheMeta(key)
        return cacheMeta?.isExpired(expire) == true
    }

    fun hasCache(key: String): Boolean {
        return cacheHelper.getCacheMeta(key) != null
    }

    /**
     * 清除过期缓存
     */
    fun clearExpired(expire: Long) {
        // Expired entries are gathered first and removed afterwards, so the map returned by getAll
        // is not changed while it is being iterated.
        val allCacheMeta = cacheHelper.getAll()
        val meta = mutableMapOf<String, CacheHelper.CacheMeta>()
        allCacheMeta.forEach {
            if (it.value.isExpired(expire)) {
                meta.put(it.key, it.value)
            }
        }
        meta.forEach {
            // 移除过期的缓存
            cacheHelper.remove(it.value)
        }
    }

    @Synchronized
    fun put(key: String, value: Any, base64Encode: Boolean = false): Boolean {
        return writeCache(key, value, base64Encode)
    }

    operator fun set(key: String, value: Any): Boolean {
        return put(key, value)
    }


    @Synchronized
    fun remove(key: String) {
        // Unknown keys do nothing, and an IOException is printed rather than thrown to the caller.
        try {
            cacheHelper.getCacheMeta(key)?.also {
                cacheHelper.remove(it)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * DiskLruCache.delete closes the cache and removes its directory. Dropping the tag afterwards
     * makes the next get(tag) build a new instance.
     */
    fun clear() {
        cacheHelper.clear()
        diskLruCache.delete()
        memLruCache.evictAll()
        S_EZ_CACHE_MAP.remove(tag)
    }

    /**
     * Once unregistered, a later get(tag) creates a fresh instance rather than returning this
     * closed one.
     */
    fun close() {
        diskLruCache.close()
        S_EZ_CACHE_MAP.remove(tag)
    }

    fun reset() {
        diskLruCache.close()
        S_EZ_CACHE_MAP.remove(tag)
    }

    companion object {
        fun init(context: Context) {
            // The default factory receives 1 and a 100 MiB size limit.
            init(DefaultDiskLruCacheFactory(context,1,100 * 1024 * 1024))
        }

        private lateinit var sDiskLruCacheFactory: DiskLruCacheFactory
        fun init(diskLruCacheFactory: DiskLruCacheFactory) {
            // Registered instances are forgotten without being closed, so later get(tag) calls
            // build new ones from this factory.
            sDiskLruCacheFactory = diskLruCacheFactory
            S_EZ_CACHE_MAP.clear()
        }

        private val S_EZ_CACHE_MAP = ConcurrentHashMap<String, EzCache>()
        /**
         * Double-checked creation: the ConcurrentHashMap lookup runs without a lock, and only a
         * miss takes the class lock and checks again, so each tag gets one instance. Calling this
         * before init throws, because the lateinit factory is unset.
         */
        fun get(tag: String): EzCache {
            if (S_EZ_CACHE_MAP[tag] == null) {
                synchronized(EzCache::class.java) {
                    if (S_EZ_CACHE_MAP[tag] == null) {
                        val diskLruCache = sDiskLruCacheFactory.create(tag)
                        S_EZ_CACHE_MAP[tag] = EzCache(tag, diskLruCache)
                    }
                }

            }
            return S_EZ_CACHE_MAP[tag]!!
        }

        private var enableLog = true


        fun setLogEnable(enable: Boolean) {
            this.enableLog = enable
        }

        fun  clear(){
            // Held instances are closed and dropped, so get(tag) opens a fresh cache.
            S_EZ_CACHE_MAP.values.forEach { it.close() }
            // The factory's clear runs only after every held instance has been closed.
            sDiskLruCacheFactory.clear()
        }
    }
}
