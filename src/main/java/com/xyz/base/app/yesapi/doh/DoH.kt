/*
 * Resolves hostnames for OkHttp through DNS-over-HTTPS JSON endpoints, and falls back to the
 * system resolver when that yields nothing. lookup calls resolve. resolve serves fresh DnsCache
 * entries directly. It returns stale entries while starting a background refresh, or it blocks up
 * to 5 seconds on a first lookup. updateDnsCache makes concurrent callers for one host share a
 * single pending Future. The submitted task runs dnsLookup, which tries the HttpDns servers one at
 * a time, cheapest measured delay first, and stores the answers in DnsCache. sCountryCode and each
 * server's delay are shared state that decide which server is tried first.
 */
package com.xyz.base.app.yesapi.doh

import android.os.SystemClock
import com.google.gson.Gson
import com.xyz.base.app.yesapi.LogInterceptor
import com.xyz.base.app.yesapi.SelectNoProxy
import com.xyz.base.app.yesapi.httpsdns.SystemDns
import com.xyz.base.utils.L
import com.xyz.base.utils.SysPropUtil
import com.xyz.base.utils.isIp
import okhttp3.Call
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.net.InetAddress
import java.net.Proxy
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object DoH : Dns {

    class DOHFailException(hostname: String) : UnknownHostException(hostname)

    /**
     * Thrown by lookup when neither DoH nor the system resolver returns an address. Its
     * UnknownHostException parent lets OkHttp handle it like any failed resolution.
     */
    class DOHUnknownHostException(hostname: String) : UnknownHostException(hostname)

    /**
     * Shared by every HttpDns.lookup. It bypasses any configured proxy, and each phase has its own
     * 5-second timeout.
     */
    private val sOkHttpClient = OkHttpClient.Builder()
        .proxy(Proxy.NO_PROXY)
        .proxySelector(SelectNoProxy)
        .followRedirects(true)
        .followSslRedirects(true)
        .retryOnConnectionFailure(true)
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .addInterceptor(object : Interceptor {
            private val logInterceptor = LogInterceptor()

            override fun intercept(chain: Interceptor.Chain): Response {
                // The property is read on every request, so logging can be switched at runtime;
                // toBoolean makes anything other than "true" (any case) skip the log interceptor.
                return if (!SysPropUtil.get("sys.log.doh", "false").toBoolean()) {
                    chain.proceed(chain.request())
                } else logInterceptor.intercept(chain)
            }
        })
        .build()

    /**
     * Compared against HttpDns.countryCode in sortedByCountry, so it decides which servers are
     * preferred.
     */
    private var sCountryCode: String = Locale.getDefault().country

    fun setCountryCode(countryCode: String) {
        // The code is stored uppercased so that "cn" matches the enum's "CN"; an unchanged value
        // is neither logged nor rewritten.
        if (sCountryCode != countryCode.uppercase()) {
            L.d("[DoH] set country code >>> ${countryCode.uppercase()}")
            sCountryCode = countryCode.uppercase()
        }
    }

    /**
     * mLock guards only the creation of the per-host locks. The per-host lock then makes the
     * getOrPut below submit at most one task per host while one is pending.
     */
    private val mLock = ReentrantLock()
    private val mLockMap = ConcurrentHashMap<String, ReentrantLock>()
    /**
     * Holds the last non-empty result of lookup per host, exposed read-only through lookupResult.
     */
    private val mLookupResult = ConcurrentHashMap<String, List<InetAddress>>()
    val lookupResult: Map<String, List<InetAddress>> = mLookupResult
    private val mExecutor: ExecutorService = Executors.newCachedThreadPool()
    private val mRunningFuture = ConcurrentHashMap<String, Future<List<Answer>?>>()

    /**
     * IP literals are returned unchanged. A fresh cache hit is returned as is. Otherwise a stale
     * entry is returned while a refresh starts, and with no entry at all the caller waits for the
     * lookup. A null result makes lookup fall back to the system resolver.
     */
    fun resolve(hostname: String): List<String>? {
        return if (!hostname.isIp()) {
            val cached =
                DnsCache.get(hostname, false)
            val expiredCache =
                DnsCache.get(hostname, true)
            if (cached != null) {
                L.i("[DoH: $hostname] cache >>> ${cached.joinToString()}")
                cached?.map {
                    it.ip
                }
            } else {
                L.d("[DoH: $hostname] cache exclude expired is null, try to use expired cache >>> ${expiredCache?.joinToString()}")
                if (expiredCache != null) {
                    // The refresh is not awaited; callers after it finishes see the fresh entry.
                    updateDnsCache(hostname)
                    L.w("[DoH: $hostname] use expired cache >>> ${expiredCache.joinToString()}")
                    expiredCache?.map {
                        it.ip
                    }
                } else {
                    L.w("[DoH: $hostname] update dns cache and wait")
                    try {
                        // After 5 seconds get throws TimeoutException and null is returned, but
                        // the task keeps running and still fills DnsCache for later calls. A null
                        // Future result, where every server failed, also yields null.
                        updateDnsCache(hostname).get(5, TimeUnit.SECONDS)?.map {
                            it.ip
                        }
                    } catch (t: Throwable) {
                        L.w("[DoH: $hostname] update dns cache fail: $t, return null")
                        null
                    }
                }
            }
        } else {
            listOf(hostname)
        }
    }

    private fun updateDnsCache(hostname: String): Future<List<Answer>?> {
        val lock = mLock.withLock {
            mLockMap.getOrPut(hostname) { ReentrantLock() }
        }
        return lock.withLock {
            mRunningFuture.getOrPut(hostname) {
                mExecutor.submit(Callable {
                    val hasLookup = dnsLookup(hostname)
                    if (hasLookup != null) {
                        // An empty list is non-null, so it is passed to DnsCache.update too.
                        DnsCache.update(hostname, *hasLookup.toTypedArray())
                        L.d("[DoH: $hostname] update dns cache >>> $hasLookup")
                    }
                    // Removing its own entry lets the next refresh submit a new task instead of
                    // reusing this finished Future.
                    mRunningFuture.remove(hostname)
                    hasLookup
                })
            }
        }
    }

    /**
     * Each resolved string is turned into InetAddress values. If resolve returns an empty list,
     * the result is non-null, so the system resolver is skipped and DOHUnknownHostException is
     * thrown.
     */
    override fun lookup(hostname: String): List<InetAddress> {
        L.d("[DoH: $hostname] DOH START ====================================================>")
        val dohLookupResult = resolve(hostname)?.let {
            it.map { ip ->
                InetAddress.getAllByName(ip).toList()
            }.flatten()
        }
        L.d("[DoH: $hostname] resolve >>> ${dohLookupResult?.joinToString { it.hostAddress ?: "" }}")
        val lookupResult = if (dohLookupResult != null) {
            dohLookupResult
        } else {
            L.w("[DoH: $hostname] resolve fail, use system dns")
            val systemLookupResult = SystemDns.lookup(hostname)
            L.d("[DoH: $hostname] system dns resolve >>> ${systemLookupResult.joinToString { it.hostAddress ?: "" }}")
            systemLookupResult
        }
        L.d("[DoH: $hostname] DOH END <======================================================")
        if (lookupResult.isEmpty()) {
            val exception = DOHUnknownHostException(hostname)
            L.w("[DoH: $hostname] unknown host, throw $exception")
            throw exception
        }
        mLookupResult[hostname] = lookupResult
        return lookupResult
    }

    private fun dnsLookup(hostname: String): List<Answer>? {
        L.d("[DoH: $hostname] country code >>> $sCountryCode")
        val httpDnsList = HttpDns.values()
        val sortedDnsList = sortedByCountry(httpDnsList).toMutableList()
        L.d("[DoH: $hostname] httpDns list\n${httpDnsList.mapIndexed { index, httpDns -> "    $index)." + httpDns.diaplasy(hostname) }.joinToString("\n")}")
        L.d("[DoH: $hostname] sorted by country\n${sortedDnsList.mapIndexed { index, httpDns -> "    $index)." + httpDns.diaplasy(hostname) }.joinToString("\n")}")
        while (sortedDnsList.isNotEmpty()) {
            val httpDns = sortedDnsList.minByOrNull { it.delay ?: Long.MAX_VALUE } ?: break
            sortedDnsList.remove(httpDns)
            L.d("[DoH: $hostname] try using dns ${httpDns.diaplasy(hostname)}")
            val hasLookup = httpDns.lookup(hostname)
            L.d("[DoH: $hostname] look up >>> ${httpDns.diaplasy(hostname)} -> ${hasLookup?.joinToString { "${it.ip}[${it.ttl}]" }}")
            if (hasLookup != null) return hasLookup
        }
        L.wtf("[DoH: $hostname] hasLookup null")
        return null
    }

    @Suppress("UNUSED")
    val sortedHttpDns: List<HttpDns>
        get() = sortedByDelayAndCountry(HttpDns.values()).toList()

    /**
     * sortedBy is stable, so delay decides the order and country preference only breaks ties.
     */
    private fun sortedByDelayAndCountry(httpDnsList: Array<HttpDns>) = sortedByCountry(httpDnsList)
        .sortedBy { it.delay ?: Long.MAX_VALUE }

    private fun sortedByCountry(httpDnsList: Array<HttpDns>) = httpDnsList
        .sortedBy { (it.countryCode == sCountryCode || it.countryCode == "GLOBAL").not() }

    /**
     * The %s in each template is filled with the hostname by String.format; "GLOBAL" servers are
     * preferred for every country code.
     */
    enum class HttpDns(val countryCode: String, private val defaultDnsService: String) {
        CN_ALIBABA_223_6_6_6("CN", "https://223.6.6.6/resolve?name=%s"),
        CN_ALIBABA_223_5_5_5("CN", "https://223.5.5.5/resolve?name=%s"),
        ANY_CLOUDFLARE_1_1_1_1("GLOBAL", "https://1.1.1.1/dns-query?name=%s"),
        ANY_CLOUDFLARE_1_0_0_1("GLOBAL", "https://1.0.0.1/dns-query?name=%s"),
        US_GOOGLE_8_8_8_8("GLOBAL", "https://8.8.8.8/resolve?name=%s"),
        US_GOOGLE_8_8_4_4("GLOBAL", "https://8.8.4.4/resolve?name=%s"),
        ;

        /**
         * The query URL. The system property sys.doh.server (such as "http://127.0.0.1:8053") takes
         * the place of the scheme and address of every server.
         */
        val dnsService: String
            get() = SysPropUtil.get("sys.doh.server", "").ifEmpty { null }
                ?.let { defaultDnsService.replaceFirst(Regex("^https://[^/]+"), it) } ?: defaultDnsService

        // A new measurement is averaged with the previous delay
        var delay: Long? = null
            set(value) {
                if (value == null) {
                    field = null
                    return
                }
                // For example, a previous 100 and a new 40 give (100 + 40) / 2 = 70 under Long
                // division; setting null clears the history.
                field = when (val delay = field) {
                    null -> {
                        value
                    }

                    else -> {
                        (delay + value) / 2
                    }
                }
            }

        override fun toString(): String = diaplasy()

        /**
         * Without a hostname the URL is shown with its %s placeholder; a null delay prints as
         * "null".
         */
        fun diaplasy(hostname: String? = null): String {
            val dnsService = if (hostname == null) dnsService else String.format(dnsService, hostname)
            return "$name[$countryCode" + ", " + dnsService + ", " + delay + "]"
        }

        // Returns null when the request itself fails or gets an HTTP error, so the caller can try
        // the next server
        fun lookup(hostname: String): List<Answer>? {
            // The delay is recorded only when a response arrives, including non-2xx ones; a
            // request that throws leaves the delay unchanged.
            val start = SystemClock.elapsedRealtime()
            val request = Request.Builder()
                .url(String.format(dnsService, hostname))
                .header("accept", "application/dns-json")
                .build()
            val call: Call = sOkHttpClient.newCall(request)
            val response: Response? = runCatching {
                call.execute()
            }.onFailure {
                L.wtf("[DoH: $hostname] ${diaplasy(hostname)} dns lookup fail >>> $it")
            }.getOrNull()
            return response?.let {
                delay = SystemClock.elapsedRealtime() - start
                if (!it.isSuccessful) {
                    L.w("[DoH: $hostname] ${diaplasy(hostname)} dns lookup response[${it.code}] is not successful, return null")
                    return null
                }
                // A missing body, unparsable JSON or a non-zero status gives an empty list rather
                // than null, and that ends dnsLookup's search over the other servers.
                val body: ResponseBody = it.body ?: return emptyList()
                val gson = Gson()
                val dnsJsonBean =
                    runCatching { gson.fromJson(body.string(), DnsJsonBean::class.java) }.onFailure {
                        it.printStackTrace()
                    }.getOrNull() ?: return emptyList()
                if (dnsJsonBean.status != 0) return emptyList<Answer>().also {
                    L.w("[DoH: $hostname] ${diaplasy(hostname)} dns lookup response status[${dnsJsonBean.status}] is not 0, return empty list")
                }
                // An empty or missing answer is only logged; it falls through to the empty result
                // below.
                if (dnsJsonBean.answer?.isEmpty() != false) {
                    L.w("[DoH: $hostname] ${diaplasy(hostname)} dns lookup response answer is null or empty, return empty list")
                }
                // Only answers whose data is an IP literal are kept, so records such as names are
                // dropped. Each TTL is raised to at least 600, so 60 becomes 600 and 3600 stays
                // 3600.
                val address = dnsJsonBean.answer?.mapNotNull { answer ->
                    answer
                        .data
                        ?.takeIf(String::isIp)
                        ?.let { ip ->
                            Answer(ip, answer
                                .TTL
                                .coerceAtLeast(600))
                        }
                }
                address ?: emptyList()
            }
        }
    }
}
