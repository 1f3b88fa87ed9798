package com.xyz.base.app.yesapi.httpsdns

import android.content.Context
import com.xyz.base.utils.L
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * Resolves through the https DNS services in turn, answering from [HttpDNSHelper]'s cache first;
 * the system resolver comes last. The first non-empty answer wins.
 */
object CompositeDns : DNS() {

    private val dnsList: List<DNS> = listOf(CloudflareDns, GoogleDns, RubyFishDns, SystemDns)

    /** The same resolver serves every context. */
    @JvmStatic
    fun with(@Suppress("UNUSED_PARAMETER") context: Context): CompositeDns = this

    override fun getType(): String = "Composite"

    override fun lookup(hostname: String): List<InetAddress> {
        // A non-empty cache answer skips every resolver in dnsList. Each cached string gives its
        // first address.
        HttpDNSHelper.getDnsCache(hostname).takeIf { it.isNotEmpty() }?.let { ips ->
            return ips.map { InetAddress.getAllByName(it)[0] }
        }
        // Order matters: the https services come first and SystemDns last. A failure or empty
        // answer moves on to the next.
        dnsList.forEach { dns ->
            runCatching { dns.lookup(hostname) }
                .onFailure { L.w("[HttpDNS] ${dns.type} lookup $hostname fail: $it") }
                .getOrNull()?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        // Reached only when every resolver failed or answered nothing.
        throw UnknownHostException(hostname)
    }
}
