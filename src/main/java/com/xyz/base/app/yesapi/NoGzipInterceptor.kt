package com.xyz.base.app.yesapi

import okhttp3.Interceptor
import okhttp3.Response

/**
 * A network interceptor that asks the server for an uncompressed body.
 */
class NoGzipInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // header replaces any Accept-Encoding already set, such as gzip, with identity.
        return chain.proceed(chain.request().newBuilder().header("Accept-Encoding", "identity").build())
    }
}
