/*
 * Wraps OkHttp's internal Cache operations and its CacheStrategy for use outside the library, and
 * adds a freshness check of its own. The get, put, update and remove wrappers look up the internal
 * "$okhttp"-suffixed methods by reflection on every call, and put and update first skip responses
 * that fail isCacheable. compute reads the stored candidate, lets OkHttp's strategy decide, and
 * returns its network request and cache response as a CacheStrategyKt.
 */
package okhttp.internal.cache

import com.xyz.base.utils.L
import okhttp3.Cache
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.cache.CacheRequest
import okhttp3.internal.cache.CacheStrategy

// The Cache methods below are internal to OkHttp, so they are reached through reflection.
fun Cache.getKt(request: Request): Response? {
    // The lookup is repeated on each call, and getDeclaredMethod throws NoSuchMethodException if
    // Cache declares no such member.
    val method = Cache::class.java.getDeclaredMethod("get\$okhttp", Request::class.java)
    method.isAccessible = true
    return method(this, request) as? Response
}

fun Cache.putKt(response: Response): CacheRequest? {
    L.d("aaa >>> ${response.isCacheable}, ${response.cacheControl.noStore}, ${response.cacheControl.maxAgeSeconds}")
    // Non-cacheable responses get null here, so the internal put is never reached for them.
    if (!response.isCacheable) return null
    val method = Cache::class.java.getDeclaredMethod("put\$okhttp", Response::class.java)
    method.isAccessible = true
    return method(this, response) as? CacheRequest
}

fun Cache.updateKt(
    cached: Response,
    network: Response,
) {
    if (!network.isCacheable) return
    val method = Cache::class.java.getDeclaredMethod(
        "update\$okhttp",
        Response::class.java,
        Response::class.java,
    )
    method.isAccessible = true
    return method(this, cached, network) as? Unit ?: Unit
}

fun Cache.removeKt(request: Request) {
    val method = Cache::class.java.getDeclaredMethod("remove\$okhttp", Request::class.java)
    method.isAccessible = true
    return method(this, request) as? Unit ?: Unit
}

// Whether this cached response is still fresh enough for the given request.
fun Response.isQualifiedFor(nowTimeMillis: Long = System.currentTimeMillis(), request: Request): Boolean {
    val requestCacheControl = request.cacheControl
    val responseCacheControl = cacheControl
    if (responseCacheControl.noStore) return false
    if (requestCacheControl.noCache) return false
    // Expiry instant of the cached entry: the time it was received plus its max-age.
    val cacheTimeMillis = receivedResponseAtMillis + responseCacheControl.maxAgeSeconds.secToMillis()
    L.i("receivedResponseAtMillis= $receivedResponseAtMillis responseCacheControl.maxAgeSeconds=${responseCacheControl.maxAgeSeconds}")
    val minFreshMillis = requestCacheControl.minFreshSeconds.coerceAtLeast(0).secToMillis() + nowTimeMillis
    L.i("l1= $minFreshMillis  nowTimeMillis $nowTimeMillis  maxAgeSeconds ${requestCacheControl.maxAgeSeconds}   minFreshSeconds ${requestCacheControl.minFreshSeconds}")
    val staleLimitMillis = requestCacheControl.maxStaleSeconds.secToMillis() + cacheTimeMillis + requestCacheControl.maxAgeSeconds.secToMillis()
    L.i("l2= $staleLimitMillis  cacheTimeMillis $cacheTimeMillis  ${requestCacheControl.maxStaleSeconds}")
    // Example: the interceptor's request has max-age 600 and max-stale 0, and min-fresh is read as
    // 0 after the clamp. A response with max-age 60 received at R gives a limit of R + 660000 ms,
    // so the check passes at R + 100000 and fails at R + 700000.
    return minFreshMillis < staleLimitMillis
}

fun CacheStrategy.Companion.compute(
    nowTimeMillis: Long = System.currentTimeMillis(),
    request: Request,
    cache: Cache,
): CacheStrategyKt {
    val candidate = cache.getKt(request)
    val strategy = CacheStrategy.Factory(nowTimeMillis, request, candidate).compute()
    // A candidate the strategy drops is read by no one, so its disk snapshot is closed here.
    if (strategy.cacheResponse == null) candidate?.body?.close()
    return CacheStrategyKt(strategy.networkRequest, strategy.cacheResponse)
}

val Response.isCacheable: Boolean
    get() = CacheStrategy.isCacheable(this, request)

/**
 * Multiplying by a Long keeps large second counts from overflowing Int.
 */
private fun Int.secToMillis(): Long = this * 1000L
