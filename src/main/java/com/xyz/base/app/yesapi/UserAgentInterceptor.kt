/*
 * Sets the User-Agent header on each request passing through this OkHttp interceptor to one value
 * read from SvcHelper for the application instance, then continues the chain with the rebuilt
 * request.
 */
package com.xyz.base.app.yesapi

import com.xyz.base.app.APP
import com.xyz.base.app.svc.SvcHelper
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class UserAgentInterceptor : Interceptor {

    /**
     * Resolved on the first intercepted request, not at construction, and reused afterwards.
     */
    private val mUserAgent by lazy { SvcHelper.getUserAgent(APP.INSTANCE) }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
            .apply {
                var userAgent: String? = originalRequest.headers.toMultimap().keys.firstOrNull { it.equals("user-agent", ignoreCase = true) }
                if (userAgent == null) {
                    addHeader("User-Agent", mUserAgent)
                }
            }
            .header("User-Agent", mUserAgent)
        val request = requestBuilder.build()
        return chain.proceed(request)
    }

}
