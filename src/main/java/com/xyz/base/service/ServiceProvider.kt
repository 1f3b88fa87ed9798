/*
 * Builds proxied Retrofit service interfaces that share one set of network defaults. `init` must
 * run first, because it fills `application` and the default OkHttp and Retrofit builders that the
 * getters use as default arguments. Each getter passes its interface type, an optional base URL
 * and a mode to `getService`. `getService` wraps the interface in a dynamic proxy whose
 * `ServiceHandler` receives a lambda that turns a base URL into a concrete Retrofit
 * implementation. The auth, locate and reporter getters derive their own client from the default,
 * with changed timeouts or redirect handling.
 */
package com.xyz.base.service

import android.app.Application
import android.content.Context
import com.xyz.base.app.yesapi.ApiEventListenerFactory
import com.xyz.base.app.yesapi.ApiListener
import com.xyz.base.app.yesapi.ApiListenerAdapter
import com.xyz.base.app.yesapi.YesApi
import com.xyz.base.app.yesapi.doh.DoH
import com.xyz.base.service.app.api.AppService
import com.xyz.base.service.auth.api.AuthService
import com.xyz.base.service.auth.api.AuthServiceImpl
import com.xyz.base.service.auth.api.AuthServiceInner
import com.xyz.base.service.download.api.DownloadService
import com.xyz.base.service.download.api.DownloadServiceImpl
import com.xyz.base.service.download.api.DownloadServiceInner
import com.xyz.base.service.live.api.LiveService
import com.xyz.base.service.live.api.LiveServiceImpl
import com.xyz.base.service.live.api.LiveServiceInner
import com.xyz.base.service.locate.api.LocateService
import com.xyz.base.service.locate.api.LocateServiceImpl
import com.xyz.base.service.locate.api.LocateServiceInner
import com.xyz.base.service.product.api.ProductService
import com.xyz.base.service.reporter.api.ReporterService
import com.xyz.base.service.rxcache.RxCacheManager
import com.xyz.base.service.svc.BlockCheckInterceptor
import com.xyz.base.service.svc.SvcDecryptConverterFactory
import com.xyz.base.service.svc.SvcExWrapperCallAdapterFactory
import com.xyz.base.service.svc.SvcInterceptor
import com.xyz.base.service.svc.SvcSecInstance
import com.xyz.base.service.svc.XyzHeaderDownInterceptor
import com.xyz.base.utils.Logger
import okhttp3.Cache
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.io.File
import java.net.Proxy
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 业务服务提供者
 */
object ServiceProvider {

    /**
     * Assigned only in `init`; reading it before then throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var application: Application

    /**
     * One instance serves two roles: it is the client's event listener factory, and
     * `createEventListener` also adds its listener next to a caller-supplied one.
     */
    private val interceptorFactory = ApiEventListenerFactory()
    /**
     * Flipped by `init` so that later calls return before touching the managers or builders again.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Getters that default to this builder all receive the same object, while the auth, locate and
     * reporter defaults build it and start from `newBuilder()` copies.
     */
    lateinit var defaultOkHttpClientBuilder: OkHttpClient.Builder

    lateinit var defaultRetrofitBuilder: Retrofit.Builder

    private fun OkHttpClient.Builder.configureOkHttpClient(context: Context): OkHttpClient.Builder {
        return this.apply {
            // Indexes 0 and 1 put these ahead of any application interceptors already on the
            // YesApi builder, so `BlockCheckInterceptor` sees each request first and
            // `SvcInterceptor` sees it second.
            interceptors().add(0, BlockCheckInterceptor(context))
            interceptors().add(1, SvcInterceptor())
            eventListenerFactory(interceptorFactory)
            // As a network interceptor, it runs only for requests that reach the network, not for
            // responses served from the cache set below.
            addNetworkInterceptor(XyzHeaderDownInterceptor())
            // 100 * 1024 * 1024L is 104,857,600 bytes; the L keeps the product a `Long`.
            cache(Cache(File(context.cacheDir, "service_api_cache"), 100 * 1024 * 1024L))
            dns(DoH)
            // `NO_PROXY` makes connections go direct, ignoring any system proxy setting.
            proxy(Proxy.NO_PROXY)
        }
    }

    private fun Retrofit.Builder.configureRetrofit(context: Context): Retrofit.Builder {
        return this.apply {
            // Retrofit asks converter and call adapter factories in list order, so index 0 makes
            // these win over any factories YesApi already registered.
            converterFactories().add(0, SvcDecryptConverterFactory(context))
            callAdapterFactories().add(0, SvcExWrapperCallAdapterFactory(context))
        }
    }

    /**
     * Both factories are asked for a listener for the same call, so every call gets fresh
     * listeners from each of them, joined into one `Composite`.
     */
    private fun createEventListener(factory: ApiListener.Factory, call: Call): EventListener {
        return ApiEventListenerFactory.Composite(
                listOf(
                        factory.create(call),
                        interceptorFactory.create(call).let { ApiListenerAdapter.wrap(it) }
                )
        )
    }

    /**
     * Replaces the factory set by `configureOkHttpClient`, so the shared factory's events still
     * fire through `createEventListener`. `apply` changes this builder in place and returns it.
     */
    fun OkHttpClient.Builder.withListenerFactory(factory: ApiListener.Factory): OkHttpClient.Builder {
        return this.apply { eventListenerFactory { createEventListener(factory, it) } }
    }

    /**
     * Adapts a single listener into a factory, then follows the same path as
     * `withListenerFactory`.
     */
    fun OkHttpClient.Builder.withListener(listener: ApiListener): OkHttpClient.Builder {
        return withListenerFactory(ApiListener.toFactory(listener))
    }

    private inline fun <reified T : Any> getService(
            baseUrl: String?,
            mode: Int,
            retrofitBuilder: Retrofit.Builder,
            okhttpClientBuilder: OkHttpClient.Builder
    ): T {
        // `reified` lets the interface class be read at runtime inside this inline function.
        val clazz = T::class.java
        Logger.log("clazz is $clazz ")
        // Proxy creation is serialized on the `ServiceProvider` class object.
        return synchronized(ServiceProvider::class.java) {
            java.lang.reflect.Proxy.newProxyInstance(
                    clazz.classLoader,
                    arrayOf(clazz),
                    ServiceHandler(application, clazz, {
                        // Each call of this lambda sets the base URL on the passed Retrofit
                        // builder and builds a new `OkHttpClient` from the passed client builder.
                        retrofitBuilder.baseUrl(it)
                                .client(okhttpClientBuilder.build())
                                .build()
                                .create(clazz)
                    }, { baseUrl }, mode)) as T
        }
    }

    fun getAppService(
            baseUrl: String? = null,
            mode: Int = 3,
            retrofitBuilder: Retrofit.Builder = defaultRetrofitBuilder,
            okhttpClientBuilder: OkHttpClient.Builder = defaultOkHttpClientBuilder
    ): AppService {
        // `AppService` is proxied directly, without an `Impl` wrapper.
        return getService<AppService>(baseUrl, mode, retrofitBuilder, okhttpClientBuilder)
    }

    /**
     * The default client is a copy with 5-second connect, read and write timeouts.
     */
    fun getAuthService(
            baseUrl: String? = null,
            mode: Int = 3,
            retrofitBuilder: Retrofit.Builder = defaultRetrofitBuilder,
            okhttpClientBuilder: OkHttpClient.Builder = defaultOkHttpClientBuilder.build().newBuilder().connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
    ): AuthService {
        // The proxy serves the `Inner` interface, and `AuthServiceImpl` exposes it as
        // `AuthService`.
        val inner = getService<AuthServiceInner>(baseUrl, mode, retrofitBuilder, okhttpClientBuilder)
        return AuthServiceImpl(inner)
    }

    fun getDownloadService(
            baseUrl: String? = null,
            mode: Int = 3,
            retrofitBuilder: Retrofit.Builder = defaultRetrofitBuilder,
            okhttpClientBuilder: OkHttpClient.Builder = defaultOkHttpClientBuilder
    ): DownloadService {
        val inner = getService<DownloadServiceInner>(baseUrl, mode, retrofitBuilder, okhttpClientBuilder)
        return DownloadServiceImpl(inner)
    }

    fun getLiveService(
            baseUrl: String? = null,
            mode: Int = 3,
            retrofitBuilder: Retrofit.Builder = defaultRetrofitBuilder,
            okhttpClientBuilder: OkHttpClient.Builder = defaultOkHttpClientBuilder
    ): LiveService {
        val inner = getService<LiveServiceInner>(baseUrl, mode, retrofitBuilder, okhttpClientBuilder)
        return LiveServiceImpl(inner)
    }

    /**
     * Redirects are disabled on the default copy, so 3xx responses reach the caller instead of
     * being followed.
     */
    fun getLocateService(
            baseUrl: String? = null,
            mode: Int = 3,
            retrofitBuilder: Retrofit.Builder = defaultRetrofitBuilder,
            okhttpClientBuilder: OkHttpClient.Builder = defaultOkHttpClientBuilder.build().newBuilder().followRedirects(false).followSslRedirects(false)
    ): LocateService {
        // Reading `application` here throws if `init` has not run yet.
        val app = application
        val inner = getService<LocateServiceInner>(baseUrl, mode, retrofitBuilder, okhttpClientBuilder)
        return LocateServiceImpl(app, inner)
    }

    fun getProductService(
            baseUrl: String? = null,
            mode: Int = 3,
            retrofitBuilder: Retrofit.Builder = defaultRetrofitBuilder,
            okhttpClientBuilder: OkHttpClient.Builder = defaultOkHttpClientBuilder
    ): ProductService {
        return getService<ProductService>(baseUrl, mode, retrofitBuilder, okhttpClientBuilder)
    }

    /**
     * The default mode is 0 here, while every other getter defaults to 3, and the timeouts are 15
     * seconds.
     */
    fun getReporterService(
            baseUrl: String? = null,
            mode: Int = 0,
            retrofitBuilder: Retrofit.Builder = defaultRetrofitBuilder,
            okhttpClientBuilder: OkHttpClient.Builder = defaultOkHttpClientBuilder.build().newBuilder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
    ): ReporterService {
        return getService<ReporterService>(baseUrl, mode, retrofitBuilder, okhttpClientBuilder)
    }

    @Synchronized
    fun init(context: Context) {
        // `getAndSet` returns the old value, so only the first call sees false and continues.
        if (initialized.getAndSet(true)) {
            return
        }
        RxCacheManager.init(context)
        ServiceCache.init(context)
        UrlManager.init(context)
        SvcSecInstance.init(context)
        // The builders are created after the managers are initialized and before application
        // is assigned.
        defaultOkHttpClientBuilder = createOkHttpClientBuilder(context)
        defaultRetrofitBuilder = createRetrofitBuilder(context)
        // Uses the application context when it is an `Application`, otherwise the context itself.
        // If neither is an `Application`, `!!` throws `NullPointerException`.
        application = context.applicationContext as? Application ?: (context as? Application)!!
    }

    /**
     * Returns a new builder on each call: YesApi's defaults plus `configureOkHttpClient`. Callers
     * can build their own variant from it and pass it to a getter.
     */
    fun createOkHttpClientBuilder(context: Context): OkHttpClient.Builder {
        return YesApi.newDefaultOkHttpClientBuilder().configureOkHttpClient(context)
    }

    /**
     * Returns a new Retrofit builder with the decrypting converter and call adapter placed first.
     */
    fun createRetrofitBuilder(context: Context): Retrofit.Builder {
        return YesApi.newDefaultRetrofitBuilder().configureRetrofit(context)
    }
}
