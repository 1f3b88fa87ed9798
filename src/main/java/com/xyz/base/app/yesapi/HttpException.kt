package com.xyz.base.app.yesapi

import java.io.IOException

/**
 * An HTTP response whose code is not 2xx, thrown by [HttpRetCodeCheckInterceptor].
 */
class HttpException(private val code: Int, message: String) : IOException("HTTP $code $message") {

    /**
     * The status code, such as 404. The message also starts "HTTP 404".
     */
    fun code(): Int = code
}
