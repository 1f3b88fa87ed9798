package com.xyz.base.service.svc

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Takes the app's own marks off a service request before it goes out: "Yes-Retry" and
 * "Xyz-Post-Info" are read by the app, not by the server.
 */
class SvcInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request.newBuilder().removeHeader("Yes-Retry").removeHeader("Xyz-Post-Info").build())
    }
}
