package com.xyz.base.app.yesapi

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Turns a response whose code is not 2xx into an [HttpException].
 */
class HttpRetCodeCheckInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!response.isSuccessful) {
            // Closed here because no caller ever gets this response to close.
            response.close()
            // A 3xx such as 304 is thrown too, since isSuccessful only accepts 200 to 299.
            throw HttpException(response.code, response.message)
        }
        return response
    }
}
