/*
 * Keeps, for each service class, one shared cursor over that service's base URLs, which come from
 * string-array resources. init registers one factory per class name. The first lookup for a class
 * runs its factory through safeGetOrPut and caches the iterator in baseUrls, and later lookups
 * reuse it, so next, previous and reset move a cursor that every caller shares. init must run
 * before any lookup, because each accessor dereferences create[clazz.name] with !!.
 */
package com.xyz.base.service

import android.content.Context
import com.xyz.base.app.svc.goodEgg
import com.xyz.base.service.app.api.AppService
import com.xyz.base.service.auth.api.AuthServiceInner
import com.xyz.base.service.download.api.DownloadServiceInner
import com.xyz.base.service.live.api.LiveServiceInner
import com.xyz.base.service.locate.api.LocateServiceInner
import com.xyz.base.service.product.api.ProductService
import com.xyz.base.service.reporter.api.ReporterService
import com.xyz.base.utils.XIterator
import com.xyz.base.utils.XIteratorImpl
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

@Deprecated("存在可能获取到与class对应不上的bug", ReplaceWith("com.xyz.base.service.BaseUrls"))
object UrlManager {
    /**
     * Live iterators keyed by Class.name; an entry is added on first lookup and nothing here
     * removes it.
     */
    private val baseUrls  by lazy { ConcurrentHashMap<String, XIterator<String>>() }
    /**
     * Factories keyed by Class.name; each call re-reads the resource array and builds a fresh
     * iterator.
     */
    private val create  by lazy { ConcurrentHashMap<String, () -> XIterator<String>>() }

    /**
     * Calling init again replaces the factories but leaves iterators already cached in baseUrls
     * untouched.
     */
    fun init(context: Context) {
        val res = context.resources
        // the base URLs of each service are a setting (res/values/service.xml)
        mapOf(
            AppService::class.java to R.array.app_service_base_urls,
            AuthServiceInner::class.java to R.array.auth_service_base_urls,
            DownloadServiceInner::class.java to R.array.download_service_base_urls,
            LiveServiceInner::class.java to R.array.live_service_base_urls,
            LocateServiceInner::class.java to R.array.locate_service_base_urls,
            ProductService::class.java to R.array.product_service_base_urls,
            ReporterService::class.java to R.array.reporter_service_base_urls,
        ).forEach { (clazz, id) ->
            create[clazz.name] = { XIteratorImpl(res.getStringArray(id).toList()) }
        }
    }

    fun getBaseUrlIterator(clazz: Class<*>): XIterator<String> {
        // Throws NullPointerException when no factory is registered under clazz.name; init fills
        // create for each service.
        return baseUrls.safeGetOrPut(clazz, create[clazz.name]!!)
    }

    /**
     * toList returns a new list, so callers cannot change the iterator's own list.
     */
    fun getServiceUrl(clazz: Class<*>): List<String> {
        return getBaseUrlIterator(clazz).list.toList()
    }

    /**
     * Moves the shared cursor forward; a null result comes back as "".
     */
    fun next(clazz: Class<*>): String {
        val baseServiceIterator = baseUrls.safeGetOrPut(clazz, create[clazz.name]!!)
        return baseServiceIterator.next().goodEgg()?:""
    }

    fun current(clazz: Class<*>): String {
        val baseServiceIterator = baseUrls.safeGetOrPut(clazz, create[clazz.name]!!)
        // If the cursor has no current element yet, it steps forward until it has one.
        while (baseServiceIterator.now == null) baseServiceIterator.next()
        return baseServiceIterator.now.goodEgg()?:""
    }

    fun previous(clazz: Class<*>): String {
        val baseServiceIterator = baseUrls.safeGetOrPut(clazz, create[clazz.name]!!)
        // Moves the shared cursor with the BACKWARD_LOOP finder instead of the default one.
        return baseServiceIterator.next(XIterator.NextIndexFinder.Default.BACKWARD_LOOP).goodEgg()?:""
    }

    fun reset(clazz: Class<*>) {
        val baseServiceIterator = baseUrls.safeGetOrPut(clazz, create[clazz.name]!!)
        // Moves the cursor with the HEAD finder; the element it lands on is discarded.
        baseServiceIterator.next(XIterator.NextIndexFinder.Default.HEAD)
    }

    fun urlSize(clazz: Class<*>): Int {
        val baseServiceIterator = baseUrls.safeGetOrPut(clazz, create[clazz.name]!!)
        // A null list counts as zero URLs.
        return baseServiceIterator.list?.size?:0
    }

    // Keyed by class name; an entry already present wins over the newly created value.
    private fun <V> ConcurrentMap<String, V>.safeGetOrPut(key: Class<*>, defaultValue: () -> V): V =
        synchronized(UrlManager::class.java) {
            val k = key.name
            // The lock is held on UrlManager's class object, so all lookups go through one at a
            // time; an entry already stored for the name is returned and the factory is not
            // called.
            this[k] ?: defaultValue().let {
                // putIfAbsent returns the value already stored, if any, or null; so the map's
                // value wins and the new one is returned only when it was actually inserted.
                putIfAbsent(k, it) ?: it
            }
        }
}
