/*
 * Resolves hostnames that contain the primary or backup host markers to fixed addresses, and
 * returns an empty list for every other hostname instead of throwing.
 */
package com.xyz.base.service.svc

import com.xyz.base.app.yesapi.httpsdns.DNS
import java.net.InetAddress
import java.net.UnknownHostException

class SvcDns : DNS() {

    override fun getType(): String {
        return "SvcDns"
    }

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): MutableList<InetAddress> {
        if (hostname.contains("2.primaryhost") or hostname.contains("2.backuphost")) {
            return InetAddress.getAllByName("203.0.113.10").toMutableList()
        }else if (hostname.contains("1.primaryhost") or hostname.contains("1.backuphost")) {
            return InetAddress.getAllByName("203.0.113.10").toMutableList()
        }else if (hostname.contains("primaryhost") or hostname.contains("backuphost")) {
            return InetAddress.getAllByName("203.0.113.20").toMutableList()
        }
        return ArrayList<InetAddress>()
    }
}
