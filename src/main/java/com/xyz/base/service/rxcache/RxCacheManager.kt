package com.xyz.base.service.rxcache

import android.content.Context
import com.google.gson.Gson
import com.xyz.base.service.R
import com.xyz.base.service.ServiceCache
import io.reactivex.Flowable
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType

/**
 * Answers a service method marked with @Cache from ServiceCache as its strategy says, and keeps
 * what the service answers. The key is the cachePrefix (else the method's name) with the arguments.
 */
object RxCacheManager {
    private val sGson = Gson()
    private var sTimeoutMs = 0L

    fun init(context: Context) {
        sTimeoutMs = context.resources.getInteger(R.integer.service_cache_timeout_seconds) * 1000L
    }

    fun apply(method: Method, args: Array<out Any?>?, remote: Flowable<*>): Flowable<*> {
        val cache = method.getAnnotation(Cache::class.java)
        if (cache == null || cache.strategy == ServiceCacheStrategy.None) return remote
        val type = (method.genericReturnType as ParameterizedType).actualTypeArguments[0]
        val key = cache.cachePrefix.ifEmpty { method.name } + args.orEmpty().joinToString(",", "(", ")")
        val kept = remote.doOnNext { ServiceCache.write(key, sGson.toJson(it)) }
        val cached = when (cache.strategy) {
            ServiceCacheStrategy.OnlyCache -> ServiceCache.read(key)
            ServiceCacheStrategy.OnlyCacheTimeout -> ServiceCache.read(key)?.takeIf { it.second < sTimeoutMs }
            else -> null
        } ?: return kept
        return Flowable.fromCallable<Any> { sGson.fromJson(cached.first, type) }.onErrorResumeNext(kept)
    }
}
