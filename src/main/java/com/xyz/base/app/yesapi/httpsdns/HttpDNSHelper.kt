/*
 * Maps a type string to one of four DNS singletons and keeps resolved addresses in the
 * "http_dns_cache" disk cache. One index entry lists each host's slots with their TTLs, and each
 * address is stored under its own "host-ipN" key. Updates read the index, change one host and
 * write it all back, so both cache methods are synchronized.
 */
package com.xyz.base.app.yesapi.httpsdns

import com.xyz.base.app.yesapi.doh.DnsJsonBean
import com.xyz.base.utils.L
import com.xyz.base.utils.diskcache.EzCache

object HttpDNSHelper {

    private val dnsCache by lazy { EzCache.get("http_dns_cache") }

    fun getDnsByType(type: String): DNS? {
        return when (type) {
            CloudflareDns.getType() -> CloudflareDns
            GoogleDns.getType() -> GoogleDns
            RubyFishDns.getType() -> RubyFishDns
            SystemDns.getType() -> SystemDns
            else -> null
        }
    }

    // Stored as lines of "host:ip0=ttl,ip1=ttl", or "host:" for an answer without addresses
    private fun getHostTTL(): MutableMap<String, Map<String, Int>> {
        return dnsCache.get("hostName_ip_ttl", "").lines().filter { it.isNotBlank() }
                .map { dnsStr ->
                    val dMap = dnsStr.split(":")
                    val hostName = dMap[0]
                    // For example, "a.com:ip0=60,ip1=300" gives a.com -> {ip0=60, ip1=300}; a
                    // non-numeric TTL throws, which both callers catch and log.
                    val ipMap = dMap[1].split(",").filter { it.isNotEmpty() }.associate { it.split("=").run { this[0] to this[1].toInt() } }
                    hostName to ipMap
                }.toMap(mutableMapOf())
    }

    @Synchronized
    fun getDnsCache(host: String): List<String> {
        try {
            val ipTtlMap = getHostTTL()[host]
            if (ipTtlMap != null) {
                // Each slot's TTL times 1000 goes into the cache read; blank results are dropped,
                // so the list can be shorter than the slot count, or empty.
                return ipTtlMap.toList().map { (ipKey, ttlMS) ->
                    dnsCache.get("$host-$ipKey", 1000L * ttlMS, false, "") ?: ""
                }.filter { it.isNotBlank() }.toList()
            }
        } catch (e: Exception) {
            L.e(e)
        }
        return emptyList()
    }

    @Synchronized
    fun updateDnsCache(host: String, ip: List<DnsJsonBean.AnswerBean>) {
        try {
            val map = getHostTTL()
            // Slots are named by position, so a smaller answer replaces the host's whole map, and
            // older "host-ipN" entries past the new count are no longer indexed.
            val ipTtlMap = ip.mapIndexed { index, answerBean ->
                "ip${index}" to answerBean.getTTL()
            }.toMap()
            map[host] = ipTtlMap
            val dIpStr = map.toList().joinToString("\n") { (dName, ipsTTL) ->
                "$dName:${ipsTTL.toList().joinToString(",") { "${it.first}=${it.second}" }}"
            }
            dnsCache.set("hostName_ip_ttl", dIpStr)
            ip.forEachIndexed { index, answerBean ->
                val data = answerBean.getData() ?: ""
                dnsCache.set("$host-ip$index", data)
            }
        } catch (e: Exception) {
            L.e(e)
        }
    }
}
