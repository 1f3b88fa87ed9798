/*
 * Builds the app-wide OkHttpClient for web traffic and bridges OkHttp results to WebView.
 * initOkhttpClient must run once before WEB_OKHTTP_CLIENT or mCache is read, or the lateinit
 * access throws. executeBy turns failures into null, and toWebResourceResponse hands the result to
 * a WebView.
 */
package sro.vs.orz.ezbrowser

import android.content.Context
import android.webkit.WebResourceResponse

import com.xyz.base.app.yesapi.LogInterceptor
import com.xyz.base.app.yesapi.YesApi
import com.xyz.base.utils.L

import java.io.File
import java.nio.charset.Charset

import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

private lateinit var mWebOkhttpClient: OkHttpClient

internal lateinit var mCache: Cache

val WEB_OKHTTP_CLIENT: OkHttpClient
    get() = mWebOkhttpClient

fun initOkhttpClient(context: Context) {
    mCache = Cache(File(context.cacheDir, "okhttp"), 200L * 1024 * 1024)

    YesApi.newDefaultOkHttpClientBuilder().apply {
        cache(mCache)

        interceptors().run {
            // Each add(0, …) prepends, so the final order is LogInterceptor, RetryInterceptor,
            // TagCheckInterceptor, CacheInterceptor, then the builder's remaining interceptors.
            removeAll { it is LogInterceptor }
            add(0, CacheInterceptor())
            add(0, TagCheckInterceptor(context))
            add(0, RetryInterceptor(context))
            add(0, LogInterceptor().apply {
                enablePrintRequestBody = false
                enablePrintResponseBody = false
            })
        }
    }.apply {
        connectionPool(ConnectionPool())
        dispatcher(Dispatcher())
    }.let {
        mWebOkhttpClient = it.build()
    }
}

fun Response.toWebResourceResponse(): WebResourceResponse {
    val mediaType = body?.contentType()
    val mimeType = mediaType?.let { "${it.type}/${it.subtype}" } ?: "text/plain"
    val encoding = mediaType?.charset()?.name() ?: Charset.defaultCharset().name()
    val statusCode = code
    // OkHttp leaves message empty for HTTP/2, and WebResourceResponse rejects an empty reason
    // phrase.
    val reasonPhrase = message.ifEmpty { "OK" }
    // Repeated headers are merged, e.g. Set-Cookie values a=1 and b=2 become "a=1;b=2".
    val responseHeaders = headers.toMultimap().mapValues { it.value.joinToString(";") }
    // The body goes out unread as a stream, so the Response must stay open until it is consumed.
    val data = body?.byteStream()

    return WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data)
}

fun Request.executeBy(okHttpClient: OkHttpClient): Response? {
    return runCatching {
        val startTime = System.currentTimeMillis()
        // The timing covers only until execute returns with headers, and any exception yields
        // null.
        val response = okHttpClient.newCall(this).execute()
        val endTime = System.currentTimeMillis()
        L.d(" Request executeBy time ${endTime - startTime} ms")

        response
    }.getOrNull()
}
