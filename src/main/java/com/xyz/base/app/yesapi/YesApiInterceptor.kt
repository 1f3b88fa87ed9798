package com.xyz.base.app.yesapi

import okhttp3.Interceptor

/**
 * An interceptor of YesApi's clients whose caching and logging a client can switch off.
 */
abstract class YesApiInterceptor : Interceptor {
    var cacheEnabled: Boolean = true
    /**
     * LogInterceptor reads this on each request, so a change takes effect from the next call.
     */
    var logEnabled: Boolean = true
}
