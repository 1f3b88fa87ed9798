package com.xyz.lib.geoip

import com.xyz.lib.geoip.Utils.hexCharStringToByteArray
import com.xyz.lib.geoip.Utils.inv
import com.xyz.lib.geoip.Utils.toAsciiArray
import com.xyz.lib.geoip.Utils.toByteArray

/**
 * A GeoIP request. On the wire (20 bytes): the magic AA 55 55 AA, reqSeq (2 bytes), the MAC's six
 * bytes inverted, sn (4 bytes) and the digits of ver in ASCII (4 bytes); numbers big-endian.
 */
data class GeoIpRequestData(val reqSeq: Int, val dstMac: String, val sn: Long, val ver: String) {
    companion object {
        val MAGIC = "aa5555aa".hexCharStringToByteArray()

        fun toRequestData(data: GeoIpRequestData): ByteArray {
            // Separators are dropped, then the value is cut or left-padded to 12 hex digits:
            // "aa:bb:cc:dd:ee:ff" gives "aabbccddeeff", and "abc" gives "000000000abc".
            val mac = data.dstMac.filter { it.isLetterOrDigit() }.padStart(12, '0').takeLast(12)
            // sn keeps only its low 32 bits. The total is 20 bytes only when ver has exactly four
            // digits.
            return MAGIC + data.reqSeq.toByteArray(2) + mac.hexCharStringToByteArray().inv() +
                    data.sn.toInt().toByteArray() + data.ver.filter(Char::isDigit).toAsciiArray()
        }
    }
}
