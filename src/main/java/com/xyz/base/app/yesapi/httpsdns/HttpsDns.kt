/*
 * Resolves a host through a DNS-over-HTTPS JSON endpoint, bypassing any proxy, then caches the A
 * answers through HttpDNSHelper and returns them as addresses. Subclasses supply only the type
 * name and endpoint.
 */
package com.xyz.base.app.yesapi.httpsdns

import com.google.gson.Gson
import com.xyz.base.app.yesapi.doh.DnsJsonBean
import com.xyz.base.utils.L
import java.net.InetAddress
import java.net.Proxy
import java.net.URL
import java.nio.charset.Charset

open class HttpsDns(private val type: String, val url: String) : DNS() {

    override fun getType(): String {
        return type
    }

    override fun lookup(hostname: String): List<InetAddress> {
        val queryUrl = URL("$url?name=$hostname")
        val connection = queryUrl.openConnection(Proxy.NO_PROXY)
        connection.readTimeout = 5000
        connection.connectTimeout = 5000
        connection.setRequestProperty("accept", "application/dns-json")
        connection.connect()
        val inputStream = connection.getInputStream()
        val bs = inputStream.readBytes()
        val text = String(bs, Charset.defaultCharset())
        // A response without an answer list throws here, and the exception reaches the caller of
        // lookup.
        val answerList = Gson().fromJson<DnsJsonBean>(text, DnsJsonBean::class.java).answer!!
        // Keep only A records
        val ipList = answerList.filter {
            // Type 1 is the DNS A record, so CNAME and other record types are dropped.
            it.getType() == 1
        }
        HttpDNSHelper.updateDnsCache(hostname, ipList)
        L.i("[HttpDNS] ${getType()} DNS: $hostname -> ${ipList.joinToString { "${it.getData()}(${it.getTTL()})" }}")
        // Each kept entry holds an IPv4 literal, which getAllByName parses without another lookup.
        return ipList.map { InetAddress.getAllByName(it.getData())[0] }.toMutableList()
    }

}
