/*
 * Device identity provider that reports the serial from getXyzSn(), passed through maxLine(12), as
 * the MAC for every MAC-style query, including Bluetooth. It returns empty strings for UDID, Wi-Fi
 * and Ethernet.
 */
package sro.vs.orz.ezbrowser

import android.content.Context
import com.xyz.base.utils.DeviceUtilImpl
import com.xyz.base.utils.kt.maxLine

class GPDeviceUtilImpl : DeviceUtilImpl() {
    override fun getMac(context: Context?): String {
        return mac
    }

    override fun getUDID(context: Context): String {
        return ""
    }

    override fun getMacAddress(): String {
        return mac
    }

    override val mac: String
        get() {
            val sn = getXyzSn()
            // A null from maxLine becomes an empty string, so callers never get null.
            return sn.maxLine(12) ?: ""
        }

    override suspend fun getWifiAddress(context: Context?): String {
        return ""
    }

    override suspend fun getBluetoothAddress(context: Context?): String {
        return mac
    }

    override suspend fun getEthernetAddress(context: Context?): String {
        return ""
    }

    override fun getMacDefault(context: Context?): String {
        return mac
    }
}
