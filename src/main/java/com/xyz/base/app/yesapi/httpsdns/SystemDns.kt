/*
 * Hands lookups to OkHttp's system resolver under the type "SystemDns", without writing to the
 * cache.
 */
package com.xyz.base.app.yesapi.httpsdns

import okhttp3.Dns
import java.net.InetAddress

object SystemDns : DNS() {

    override fun getType(): String {
        return "SystemDns"
    }

    override fun lookup(hostname: String): List<InetAddress> {
        return Dns.SYSTEM.lookup(hostname)
    }

}
