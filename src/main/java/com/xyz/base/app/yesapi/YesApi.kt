/*
 * Builds Retrofit service proxies whose OkHttp clients share one dispatcher and one connection
 * pool, resolve DNS through DoH, verify certificates with the platform trust manager, speak
 * HTTP/1.1 only and bypass proxies. A map keyed by service class holds a pair of Retrofit and
 * OkHttp builders. register overwrites an entry, create and get add default pairs on first use,
 * and reset rebuilds the Retrofit builder's client from the stored OkHttp builder. create gives
 * the Retrofit builder a new client before building, while get uses whatever client that builder
 * already holds. with caches instances by a hash of the base URL.
 */
package com.xyz.base.app.yesapi

import com.xyz.base.app.yesapi.doh.DoH
import com.xyz.base.utils.EncodeUtil
import com.xyz.base.utils.L
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Protocol
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import java.net.Proxy
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Binds one base URL to service creation and can only be obtained through with.
 */
class YesApi @Deprecated("") private constructor( private val baseUrl: String) {

    fun <SERVICE> get(serviceClass: Class<SERVICE>): SERVICE {
        val pair = RETROFIT_INSTANCES.getOrPut(serviceClass) {
            newDefaultRetrofitBuilder() to newDefaultOkHttpClientBuilder()
        }
        // Retrofit.Builder is mutable, so baseUrl here changes the builder shared by this class.
        // The client used is the one set when the builder was made or last reset.
        return pair.first.baseUrl(baseUrl).build().create(serviceClass)
    }

    companion object {
        /**
         * Every client from newDefaultOkHttpClientBuilder uses this dispatcher, so its request
         * limits count calls from all services together, and the cached pool adds threads on
         * demand.
         */
        private val mGlobalDispatcher: Dispatcher = Dispatcher(Executors.newCachedThreadPool(object: ThreadFactory {
            private var num = 0

            override fun newThread(r: Runnable?): Thread {
                val thread = Thread(r).apply {
                    // The first thread is named okhttp-0, and num is already 1 when it is logged.
                    name = "okhttp-${num++}"
                }
                L.d("create thread for okhttp >>> name: ${thread.name}, id: ${thread.id}, num: ${num}")
                return thread
            }
        }))

        /**
         * Holds at most 25 idle connections and closes each one after one minute unused.
         */
        private val mGlobalConnectionPool: ConnectionPool = ConnectionPool(25, 1, TimeUnit.MINUTES)

        @Deprecated("不允许设置默认的RetrofitBuilder，OkHttpClientBuilder")
        @JvmStatic
        fun init(retrofitBuilder: Retrofit.Builder = newDefaultRetrofitBuilder(), okHttpClientBuilder: OkHttpClient.Builder = newDefaultOkHttpClientBuilder()) {
            // Ignored: the default builders can't be replaced.
        }

        @JvmStatic
        fun register(serviceClass: Class<*>, retrofit: Retrofit.Builder, builder: OkHttpClient.Builder) {
            // Replaces any existing pair, including one that create or get stored, so later
            // default lookups for this class use these builders.
            RETROFIT_INSTANCES[serviceClass] = (retrofit to builder)
        }

        private val apiMap: MutableMap<String, YesApi> = ConcurrentHashMap()
        val RETROFIT_INSTANCES: MutableMap<Class<*>, Pair<Retrofit.Builder, OkHttpClient.Builder>> = ConcurrentHashMap()

        @Deprecated("不建议使用此方法")
        @JvmStatic
        fun with(baseUrl: String): YesApi {
            // Keyed by EncodeUtil.md5Encode16 of the URL, so repeated calls with the same URL
            // return the same instance.
            return apiMap.getOrPut(EncodeUtil.md5Encode16(baseUrl)) { YesApi(baseUrl) }
        }

        /**
         * Both defaults read the same map entry: the first getOrPut stores a pair and the second
         * finds it, so they match. Builders passed in explicitly are used but not stored.
         */
        @JvmStatic
        inline fun <reified T> create(baseUrl: String, retrofitBuilder: Retrofit.Builder = RETROFIT_INSTANCES.getOrPut(T::class.java) { newDefaultRetrofitBuilder() to newDefaultOkHttpClientBuilder() }.first, okHttpClientBuilder: OkHttpClient.Builder = RETROFIT_INSTANCES.getOrPut(T::class.java) { newDefaultRetrofitBuilder() to newDefaultOkHttpClientBuilder() }.second): T {
            // Builds a new OkHttpClient on every call, which still shares the global dispatcher
            // and pool when its builder came from the defaults.
            return retrofitBuilder.baseUrl(baseUrl).client(okHttpClientBuilder.build()).build().create(T::class.java)
        }

        fun reset(clazz: Class<*>) {
            RETROFIT_INSTANCES[clazz]?.let { (retrofit, okHttp) ->
                L.v("Reset YesApi($retrofit - $okHttp) for $clazz.")
                // Does nothing for an unregistered class. Lets changes made later to the stored
                // OkHttp builder reach subsequent get calls.
                retrofit.client(okHttp.build())
            }
        }

        /**
         * Each read returns a new builder, not a shared one.
         */
        @Deprecated("", ReplaceWith("newDefaultOkHttpClientBuilder()", "com.xyz.base.app.yesapi.YesApi.Companion.newDefaultOkHttpClientBuilder"))
        val DEFAULT_OKHTTPCLIENT_BUILDER: OkHttpClient.Builder
            get() = newDefaultOkHttpClientBuilder()

        // The platform's default X509 trust manager, used to verify server certificates.
        private fun platformTrustManager(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init(null as KeyStore?)
            // Throws NoSuchElementException if the factory offers no X509 trust manager.
            return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }

        fun newDefaultOkHttpClientBuilder(): OkHttpClient.Builder {
            val trustManager = platformTrustManager()
            // Application interceptors run in the order added, so LogInterceptor sees the request
            // after the User-Agent is set. NoGzipInterceptor runs later, after OkHttp's own header
            // handling.
            return OkHttpClient.Builder()
                    .dns(DoH)
                    .sslSocketFactory(SSLSocketFactoryCompat(trustManager), trustManager)
                    .followSslRedirects(true)
                    .followRedirects(true)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .callTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(UserAgentInterceptor())
                    .addInterceptor(HttpRetCodeCheckInterceptor())
                    //json gzip
                    .addNetworkInterceptor(NoGzipInterceptor())
                    .addInterceptor(LogInterceptor())
                    .proxy(Proxy.NO_PROXY)
                    .proxySelector(SelectNoProxy)
                    .retryOnConnectionFailure(true)
                    .also {
                        it.dispatcher(mGlobalDispatcher)
                        it.connectionPool(mGlobalConnectionPool)
                        // Excluding HTTP/2 applies to every client built from this builder.
                        it.protocols(listOf(Protocol.HTTP_1_1))
                    }
        }

        @Deprecated("", ReplaceWith("newDefaultRetrofitBuilder()", "com.xyz.base.app.yesapi.YesApi.Companion.newDefaultRetrofitBuilder"))
        val DEFAULT_RETROFIT_BUILDER: Retrofit.Builder
            get() = newDefaultRetrofitBuilder()

        /**
         * Carries its own client from a fresh default OkHttp builder. Retrofit consults converter
         * factories in the order added, so the Gson one is asked before the XML one.
         */
        fun newDefaultRetrofitBuilder(): Retrofit.Builder {
            return Retrofit.Builder()
                .client(newDefaultOkHttpClientBuilder().build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                //Gson
                .addConverterFactory(NullableConverterFactory(GsonConverterFactory.create()))
                //xml
                .addConverterFactory(NullableConverterFactory(SimpleXmlConverterFactory.create()))

        }

    }

}
