package com.xyz.base.service

import android.app.Application
import com.xyz.base.service.rxcache.RxCacheManager
import io.reactivex.Flowable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

/**
 * Behind each service proxy: builds the Retrofit service for the base URL in use (the one the
 * caller gave, else the current one of UrlManager) and calls it, through RxCacheManager. When a Flowable of a service on
 * UrlManager's URLs fails, the call is made again on the next URL, at most mode times.
 */
class ServiceHandler<T>(
    private val application: Application,
    private val clazz: Class<T>,
    private val create: (String) -> T,
    private val baseUrl: (() -> String?)?,
    private val mode: Int
) : InvocationHandler {
    private val services = ConcurrentHashMap<String, T>()

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        // Object's own methods, such as equals and toString, run on the handler, not on a service.
        if (method.declaringClass == Any::class.java) {
            return method.invoke(this, *args.orEmpty())
        }
        val fixedUrl = baseUrl?.invoke()
        // A URL the caller gave gets no retries, since there is no next URL to move to.
        return call(fixedUrl ?: UrlManager.current(clazz), method, args, if (fixedUrl == null) mode else 0)
    }

    private fun call(url: String, method: Method, args: Array<out Any?>?, retries: Int): Any? {
        // One service per base URL, built the first time that URL is used.
        val service = services.getOrPut(url) { create(url) }
        val result = try {
            method.invoke(service, *args.orEmpty())
        } catch (e: InvocationTargetException) {
            // Unwrapped so callers see the service's own exception, not the reflection wrapper.
            throw e.targetException
        }.let { if (it is Flowable<*>) RxCacheManager.apply(method, args, it) else it }
        // Plain results, used-up retries and services with a single URL come back as they are.
        if (result !is Flowable<*> || retries <= 0 || UrlManager.urlSize(clazz) < 2) return result
        // Each failure retries on UrlManager's next URL with one retry fewer. mode 2 gives at most
        // three tries.
        return result.onErrorResumeNext { _: Throwable ->
            @Suppress("UNCHECKED_CAST")
            call(UrlManager.next(clazz), method, args, retries - 1) as Flowable<Nothing>
        }
    }
}
