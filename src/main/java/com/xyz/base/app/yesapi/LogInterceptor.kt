package com.xyz.base.app.yesapi

import com.xyz.base.utils.L
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs each request and its response (code, time taken and, when enabled, the bodies) through [L].
 */
class LogInterceptor : YesApiInterceptor() {

    var enablePrintRequestBody = true
    var enablePrintResponseBody = true

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!logEnabled) return chain.proceed(request)
        // A one-shot or duplex body can be written only once, so it is not read for the log. Other
        // bodies are copied into a buffer.
        val requestBody = request.body?.takeIf { enablePrintRequestBody && !it.isOneShot() && !it.isDuplex() }?.let { body ->
            Buffer().also { body.writeTo(it) }.readUtf8()
        }
        L.d("[HTTP] --> ${request.method} ${request.url}${requestBody?.let { "\n$it" }.orEmpty()}")
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            L.w("[HTTP] <-- FAILED ${request.url}: $e")
            // Rethrown so the caller sees the same failure.
            throw e
        }
        val tookMs = (System.nanoTime() - start) / 1_000_000
        // peekBody copies at most 64 KiB and leaves the body unread for the caller.
        val responseBody = if (enablePrintResponseBody) response.peekBody(MAX_BODY).string() else null
        L.d("[HTTP] <-- ${response.code} ${request.url} (${tookMs}ms)${responseBody?.let { "\n$it" }.orEmpty()}")
        return response
    }

    private companion object {
        const val MAX_BODY = 64 * 1024L
    }
}
