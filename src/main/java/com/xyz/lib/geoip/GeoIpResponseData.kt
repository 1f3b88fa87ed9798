package com.xyz.lib.geoip

import com.xyz.lib.geoip.Utils.inv
import com.xyz.lib.geoip.Utils.toAsciiChar
import com.xyz.lib.geoip.Utils.toInt
import com.xyz.lib.geoip.Utils.toStringIp

/**
 * A GeoIP answer. On the wire (24 bytes): the magic AA 55 55 AA, seq (2 bytes), the asker's public
 * IPv4 address (4 bytes), the ISO country code in ASCII inverted (2 bytes), then 12 reserved bytes.
 */
data class GeoIpResponseData(val seq: Int, val address: String, val countryIso: String) {
    companion object {
        /** null when the datagram is not a GeoIP answer */
        fun parse(data: ByteArray): GeoIpResponseData? {
            // Only bytes 0 to 11 are read, so 12 bytes are enough and the reserved tail may be
            // missing.
            if (data.size < 12 || !data.copyOfRange(0, 4).contentEquals(GeoIpRequestData.MAGIC)) return null
            // The two country bytes are inverted back before they are read as ASCII.
            val country = data.copyOfRange(10, 12).inv().map { it.toAsciiChar() }.joinToString("")
            return GeoIpResponseData(
                data.copyOfRange(4, 6).toInt(),
                data.copyOfRange(6, 10).toInt().toStringIp(),
                country
            )
        }
    }
}
