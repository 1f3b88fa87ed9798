/*
 * Intercepts each request, forces its caching rules, and chooses between the stored response and
 * the network. OkHttp's strategy picks what to try. When it asks for the network, a failed call
 * falls back to a fresh, successful cached copy, and a 304 returns the cached copy. When it asks
 * for no network, the cached copy is served only if it is successful and fresh; otherwise the
 * request goes to the network anyway.
 */
package sro.vs.orz.ezbrowser

import com.xyz.base.service.auth.api.ServerTimeHolder
import com.xyz.base.utils.L
import java.util.concurrent.TimeUnit
import okhttp.internal.cache.compute
import okhttp.internal.cache.isQualifiedFor
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.cache.CacheStrategy

class CacheInterceptor: Interceptor {

    /**
     * Replaces the caller's Cache-Control with max-age 600 seconds and max-stale 0, so every
     * freshness decision below uses these values.
     */
    private fun resetCache(request: Request): Request {
        val cacheControl = CacheControl.Builder()
            .maxAge(600, TimeUnit.SECONDS)
            .maxStale(0, TimeUnit.SECONDS)
            .build()
        return request.newBuilder()
            .cacheControl(cacheControl)
            .build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = resetCache(chain.request())

        // Server time is preferred when it is known, so freshness is judged against it rather than
        // the device clock.
        val t = ServerTimeHolder.getServerTimeMillis() ?: System.currentTimeMillis()

        val strategy = CacheStrategy.compute(
            nowTimeMillis = t,
            request = request,
            mCache,
        )
        val networkRequest = strategy.networkRequest
        val cacheResponse = strategy.cacheResponse
        var networkResult: Result<Response>? = null
        var response: Response
        val isQualified = cacheResponse?.isQualifiedFor(t, request) == true

        // The class-wide lock keeps these log lines from interleaving with those of concurrent
        // calls.
        synchronized(CacheInterceptor::class.java){
            L.d("CacheStrategy: ${request.url}, ${request.cacheControl}")
            L.d("   networkRequest >>> $networkRequest")
            L.d("    cacheResponse >>> $cacheResponse, ${cacheResponse?.receivedResponseAtMillis}, ${cacheResponse?.cacheControl}")
            L.d("      isQualified >>> $isQualified")
            L.d("                t >>> $t")
        }

        if (networkRequest != null) {
            networkResult = runCatching {
                chain.proceed(networkRequest)
            }
            // On a network failure fall back to a usable cached response, otherwise rethrow.
            response = networkResult.getOrElse { cause ->
                val qualified = cacheResponse?.isQualifiedFor(t, request) ?: false
                if (cacheResponse != null && cacheResponse.isSuccessful == true && qualified) {
                    L.d("cacheResponse?.isSuccessful  ${cacheResponse?.isSuccessful} isq =$qualified")
                    cacheResponse
                } else {
                    cacheResponse?.body?.close()
                    throw cause
                }
            }
            // A 304 answers the conditional request: the cached entry's body stands. Any other
            // network response replaces the cached one, whose disk snapshot is closed.
            if (response.code == 304 && cacheResponse != null) {
                response.body?.close()
                return cacheResponse
            }
            // This is an identity check, not equality: when the fallback returned the cached
            // response itself, its body must stay open for the caller.
            if (response !== cacheResponse) cacheResponse?.body?.close()
        } else if (cacheResponse != null && cacheResponse.isSuccessful && cacheResponse.isQualifiedFor(t, request)) {
            L.d("cacheResponse?.isSuccessful  ${cacheResponse?.isSuccessful} isQualified $isQualified")
            return cacheResponse
        } else {
            L.d("chain.proceed(request) $request")
            // The unused cached body is closed before the network call replaces it.
            cacheResponse?.body?.close()
            response = chain.proceed(request)
        }
        return response
    }
}
