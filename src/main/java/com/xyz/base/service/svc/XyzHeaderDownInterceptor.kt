/*
 * Rewrites the caching headers of each response according to the request's Xyz-Force-Cache header.
 */
package com.xyz.base.service.svc

import okhttp3.Interceptor
import okhttp3.Response

class XyzHeaderDownInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val headers = request.headers
        val response = chain.proceed(request)

        val forceCacheStr = headers["Xyz-Force-Cache"]
        // A missing or non-numeric value counts as 0, giving "public, max-age=0", while "60" gives
        // "public, max-age=60"; only a negative value leaves the response untouched.
        val forceCache = forceCacheStr?.toIntOrNull() ?: 0

        return if (forceCache >= 0) {
            val build = response.newBuilder()
            build.removeHeader("cache-control")
                .removeHeader("pragma")                    //Header 清除
                .header("cache-control", "public, max-age=$forceCache")
                .build()
        } else {
            response
        }
    }

}
