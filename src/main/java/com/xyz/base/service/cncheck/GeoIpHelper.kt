/*
 * Fetches this device's geo-IP data over UDP and caches the result in sIsInCnReference for as long
 * as isValid holds. getGeoIpResponseData returns the cached value while it is fresh; otherwise it
 * calls getNewGeoIpResponseData and caches what comes back. getNewGeoIpResponseData asks only the
 * first server. If that fails, a background thread tries the rest and overwrites the same cache
 * field with the first success. Name lookups for server domains go through DomainOverHttp, which
 * tries domain-config entries before falling back to DoH.
 */
package com.xyz.base.service.cncheck

import android.content.Context
import com.xyz.base.app.yesapi.doh.DoH
import com.xyz.base.service.dcfg.DomainCfgManager
import com.xyz.base.utils.DeviceUtil
import com.xyz.base.utils.L
import com.xyz.base.utils.PackageUtils
import com.xyz.base.utils.TimeElapsedValue
import com.xyz.lib.geoip.GeoIpRequestData
import com.xyz.lib.geoip.GeoIpResponseData
import com.xyz.lib.geoip.GeoIpUtils
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

object GeoIpHelper {
    /**
     * Flipped once by getAndSet so the logger and resolver are installed on the first call only.
     */
    private val mGeoIpUtilsInitialed = AtomicBoolean()

    fun getGeoIpResponseData(
        context: Context, reqSeq: Int = 0
    ): GeoIpResponseData? {
        // A cached failure also counts as fresh, so this returns null until the entry expires or
        // the background thread stores a success.
        sIsInCnReference?.let { cnRef ->
            if (cnRef.isValid()) {
                return cnRef.value.getOrNull()
            }
        }
        val newResult = getNewGeoIpResponseData(context, reqSeq)
        sIsInCnReference = TimeElapsedValue(newResult)
        return newResult.getOrNull()
    }

    fun getNewGeoIpResponseData(
        context: Context, reqSeq: Int = 0
    ): Result<GeoIpResponseData> {
        // Colons are stripped only from the context-based MAC, so "AA:BB:CC" becomes "AABBCC". The
        // no-argument fallback is used when that returns null and is passed on unchanged.
        val mac = DeviceUtil.getMac(context)?.replace(":", "") ?: DeviceUtil.getMac()
        val versionCode = PackageUtils.getPackageVersionCode(context)
        val versionName = CNRegionPingCheck.extractDigits(PackageUtils.getPackageVersionName(context))
        val requestData = GeoIpRequestData(reqSeq, mac, versionCode, versionName)
        // Only the caller that changes false to true does the setup. A concurrent caller can pass
        // this check before that setup has finished.
        if (!mGeoIpUtilsInitialed.getAndSet(true)) {
            GeoIpUtils.setLogger(AndroidLogger)
            GeoIpUtils.setDomainNameResolver(DomainOverHttp(context.applicationContext))
        }
        // Fixed addresses come before domain names, so a domain is only reached if every address
        // before it fails. first() throws if both lists are empty.
        val addresses = GeoIpUtils.GEO_IP_SERVER_ADDRESSES + GeoIpUtils.GEO_IP_SERVER_DOMAIN_NAMES
        // 先获取列表中第一个请求结果；后面的再异步获取，并更新缓存
        val firstServerAddress = addresses.first()
        val firstResult = GeoIpUtils.executeUdpRequest(firstServerAddress, requestData)
        if (firstResult.isFailure) {
            // The caller still receives the failure right away. Only later reads of the cache can
            // see a success stored by this thread.
            thread {
                // 异步请求剩下的服务器地址，获得第一个请求成功的结果更新缓存
                addresses.subList(1, addresses.size).forEach { serverAddress ->
                    val nextResult = GeoIpUtils.executeUdpRequest(serverAddress, requestData)
                    if (nextResult.isSuccess) {
                        sIsInCnReference = TimeElapsedValue(nextResult)
                        return@thread
                    }
                }
            }
        }
        return firstResult
    }


    private var sIsInCnReference: TimeElapsedValue<Result<GeoIpResponseData>>? = null

    /**
     * Fresh while elapsedTime is under 10 * 60_000 = 600,000.
     */
    fun <T> TimeElapsedValue<T>.isValid(): Boolean {
        return elapsedTime < 10 * 60_000L
    }


    private object AndroidLogger : GeoIpUtils.Logger {
        override fun log(message: String) {
            L.v(message)
        }
    }

    private class DomainOverHttp(private val context: Context) : GeoIpUtils.DomainNameResolver {
        override fun resolve(domainName: String): List<InetAddress> {
            // Entries stored under "geoip_base_url" are tried in order, and the first one that
            // yields addresses wins. The requested domainName itself is only used in the DoH
            // fallbacks.
            val domianCfgHelper = DomainCfgManager.obtainHelper(context)
            L.d("obtainHelper: $domianCfgHelper")
            val domains = domianCfgHelper.getDomains("geoip_base_url")
            L.d("domains: $domains")
            if (domains.isNullOrEmpty()) {
                L.w("domains is null or empty, use DoH to resolve domainName: $domainName")
                return DoH.lookup(domainName)
            }
            domains.forEach {
                L.d("domain: $it")
                val geoipResolvedIps = domianCfgHelper.resolve(it.value)
                // A non-null result is returned even when it is empty. An unparsable address
                // string makes getByName throw out of resolve.
                if (geoipResolvedIps != null) {
                    L.i("resolve by dcfg: $it -> ${geoipResolvedIps.joinToString()}")
                    val resolvedIps = geoipResolvedIps.map { address ->
                        InetAddress.getByName(address)
                    }
                    return resolvedIps
                }
                if (it is DomainCfgManager.Domain.Public) {
                    // runCatching turns a DoH failure into null, so the loop moves on to the next
                    // entry. Non-public entries never take this path.
                    val ipsByDoh = runCatching { DoH.resolve(it.value) }.getOrNull()
                    if (ipsByDoh != null) {
                        L.i("resolve by doh: $it -> ${ipsByDoh.joinToString()}")
                        val resolvedIps = ipsByDoh.map { address ->
                            InetAddress.getByName(address)
                        }
                        return resolvedIps
                    }
                }
            }
            L.w("resolve failed, use DoH to resolve domainName: $domainName")
            val anyhow: List<InetAddress> = DoH.lookup(domainName)
            L.i("resolve by doh: $domainName -> ${anyhow.joinToString()}")
            return anyhow
        }
    }
}
