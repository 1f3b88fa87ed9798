/*
 * Builds the body of a status-check request: it gathers device and network details into
 * JSON-formatted text, Base64-encodes it, passes that through SvcSecInstance.get_login_param and
 * writes the result as plain text. The text is built lazily on the first write and then kept, so
 * repeated writes of one instance send the same snapshot.
 */
package com.xyz.base.service.auth.api

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.xyz.base.app.svc.SvcHelper
import com.xyz.base.service.svc.SvcSecInstance
import com.xyz.base.utils.DeviceUtil
import com.xyz.base.utils.DeviceUtil.getBluetoothAddress
import com.xyz.base.utils.DeviceUtil.getEthernetAddress
import com.xyz.base.utils.DeviceUtil.getRAMSize
import com.xyz.base.utils.DeviceUtil.getWifiAddress
import com.xyz.base.utils.EncodeUtil
import com.xyz.base.utils.L
import com.xyz.base.utils.NetworkUtils.getActiveNetworks2
import com.xyz.base.utils.NetworkUtils.getIp
import com.xyz.base.utils.NetworkUtils.isVPNOpened
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

internal data class CkStatusRequestBody(
    private val context: Context,
    private val extra: Map<String, Any> = mapOf()
) : RequestBody() {

    // Built once on first use; collects device and network info as a JSON-like text.
    private val param by lazy {
        // Start time for the cost log below, which measures how long gathering the details took.
        val start = SystemClock.elapsedRealtime()
        runBlocking {
            val cm = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            val activeNetwork = cm?.let { getActiveNetworks2(it) }
            // With no connectivity service, no active network or no interface, the IP falls back
            // to an empty string.
            val ipAddress = activeNetwork?.networkInterface?.let { getIp(it) } ?: ""
            // Null values are printed as the text null in the template. Addresses are upper-cased
            // with colons removed, so aa:bb becomes AABB.
            val conn = activeNetwork?.networkType
            val extraStr = if (extra.isNotEmpty()) {
                // Each extra entry ends with a comma so it can sit before the fixed keys. Strings
                // are quoted and other values use toString, so a="x", n=3 gives "a": "x","n": 3,.
                extra.entries.joinToString("") {
                    val value = if (it.value is String) "\"${it.value}\"" else it.value.toString()
                    """"${it.key}": $value,"""
                }
            } else {
                ""
            }
            """
                   {
                     $extraStr
                     "bt": "${getBluetoothAddress(context)?.uppercase()?.replace(":", "")}",
                     "wifi": "${getWifiAddress(context)?.uppercase()?.replace(":", "")}",
                     "eth": "${getEthernetAddress(context)?.uppercase()?.replace(":", "")}",
                     "ip": "${EncodeUtil.convertIpToNumber(ipAddress)}",
                     "conn": "$conn",
                     "vpn": ${if (isVPNOpened(context)) 1 else 0},
                     "model": "${Build.MODEL}",
                     "ram": ${getRAMSize(context)},
                     "rom": ${DeviceUtil.getROMSize()},
                     "ver": "${SvcHelper.software}"
                   }
               """.trimIndent()
        }.also {
            L.d("check status param: \n$it")
            L.d("make param cost: ${SystemClock.elapsedRealtime() - start}ms")
        }
    }

    override fun contentType(): MediaType? {
        return "text/plain".toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        // Reading param here triggers the lazy gathering on the first call.
        val success = EncodeUtil.base64Encode(param)
        L.d("base64 encoded length: ${success.length}")
        sink.writeUtf8(SvcSecInstance.get().get_login_param(success))
    }
}
