/*
 * Builds the body of a login or token-update request. Device addresses, network state, bonded
 * remote controls, uptime and a caller-supplied time sequence are gathered into JSON text. That
 * text is Base64-encoded, passed through SvcSecInstance's login-param call, and written out as
 * UTF-8 plain text. The JSON is built once, on first access to param, and then cached; the
 * encoding and login-param call run again on every writeTo.
 */
package com.xyz.base.service.auth.api

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.SystemClock
import androidx.core.content.getSystemService
import com.xyz.base.app.svc.SvcHelper
import com.xyz.base.service.svc.SvcSecInstance
import com.xyz.base.service.utils.Utils
import com.xyz.base.utils.DeviceUtil
import com.xyz.base.utils.EncodeUtil
import com.xyz.base.utils.L
import com.xyz.base.utils.NetworkUtils
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import java.util.Locale
import kotlin.sequences.Sequence

data class LoginRequestBodyV3(
    private val context: Context,
    private val action: Action,
    private val productCode: String,
    private val fg: Fg,
    private val timeSeq: Sequence<Long>
) : RequestBody() {

    override fun contentType(): MediaType? {
        return "text/plain".toMediaTypeOrNull()
    }

    /**
     * The code becomes the "act" field and oldToken becomes the "token" field. Login may omit the
     * token, which is then sent as an empty string; Update always carries one.
     */
    interface Action {
        val code: Int
        val oldToken: String?

        data class Login(override val oldToken: String? = null) : Action {
            override val code: Int = 0x00
        }

        data class Update(override val oldToken: String) : Action {
            override val code: Int = 0x01
        }
    }

    enum class Fg(val code: Int) {
        BACKGROUND(0x00),
        FOREGROUND(0x01),
        FOREGROUND_BEFORE(0x02)
    }

    /**
     * Built by lazy on first access, which happens in writeTo. runBlocking blocks the calling
     * thread because getConnectedRemoteControl is a suspend function.
     */
    private val param: String by lazy {
        val start = SystemClock.elapsedRealtime()

        runBlocking {
            val connectivityManager = context.getSystemService<ConnectivityManager>()
            val activeNetworks: NetworkUtils.Network2? =
                connectivityManager?.let { NetworkUtils.getActiveNetworks2(it) }

            val connectedRcList = getConnectedRemoteControl(context)
            // joinToString's default separator is ", ". Two remotes become "aa:bb:..., 11:22:...",
            // and later "AABB..., 1122..." once uppercased with the colons stripped; the space
            // stays.
            val connectedRcMacString = connectedRcList.joinToString { it.address }
            // If reading any device name throws, the whole rc_name field falls back to "".
            val connectedRcNameString =
                connectedRcList.runCatching { joinToString { it.name } }.getOrDefault("")

            // With no active network or interface, an empty string is still passed to
            // convertIpToNumber.
            val ipAddress =
                activeNetworks?.networkInterface?.let { networkInterface ->
                    NetworkUtils.getIp(networkInterface)
                } ?: ""

            // A null network type is written as the text null inside quotes.
            val conn = activeNetworks?.networkType

            val bootAndUptime = Utils.obtainUptimePair(context)
            val pUptimeAg = bootAndUptime.first
            val uptimeAg = bootAndUptime.second

            val oldToken = action.oldToken ?: ""
            // Values are inserted as-is. MAC fields are uppercased with the colons removed, so
            // "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", and a null address becomes the quoted
            // text null.
            val json =
                """
                   {
                     "act": ${action.code},
                     "prod": "$productCode",
                     "bt": "${DeviceUtil.getBluetoothAddress(context)?.toUpperCase(Locale.ROOT)?.replace(":", "")}",
                     "wifi": "${DeviceUtil.getWifiAddress(context)?.toUpperCase(Locale.ROOT)?.replace(":", "")}",
                     "eth": "${DeviceUtil.getEthernetAddress(context)?.toUpperCase(Locale.ROOT)?.replace(":", "")}",
                     "rc": "${connectedRcMacString.toUpperCase(Locale.ROOT).replace(":", "")}",
                     "rc_name": "$connectedRcNameString",
                     "ip": "${EncodeUtil.convertIpToNumber(ipAddress)}",
                     "conn": "$conn",
                     "vpn": ${if (NetworkUtils.isVPNOpened(context)) 0x01 else 0x00},
                     "fg": ${fg.code},
                     "model": "${Build.MODEL}",
                     "ram": ${DeviceUtil.getRAMSize(context)},
                     "rom": ${DeviceUtil.getROMSize()},
                     "ver": "${SvcHelper.software}",
                     "token": "$oldToken",
                     "p_uptime": $pUptimeAg,
                     "uptime": $uptimeAg,
                     "time_seq": "${timeSeq.joinToString(separator = ",")}"
                   }
               """.trimIndent()
            // The token is masked so it never reaches the log
            L.d("login param: \n${json.replace("\"token\": \"$oldToken\"", "\"token\": \"***\"")}")

            // This string is what runBlocking returns. The apply below only logs the elapsed time
            // and passes the string through unchanged.
            json
        }.apply {
            val end = SystemClock.elapsedRealtime()
            L.d("make param cost: ${end - start}ms")
        }
    }

    override fun writeTo(sink: BufferedSink) {
        // Reading param here triggers the JSON build on the first write.
        val base64ParamString = EncodeUtil.base64Encode(param)
        L.d("base64 encoded length: ${base64ParamString.length}")

        // The login-param result is written as text, which matches the text/plain content type.
        val encryptedParam = SvcSecInstance.get().get_login_param(base64ParamString)

        sink.writeUtf8(encryptedParam)
    }

    private suspend fun getConnectedRemoteControl(context: Context): List<BluetoothDevice> {
        val bluetoothManager =
            context.getSystemService<BluetoothManager>() ?: return emptyList()

        val bluetoothAdapter = bluetoothManager.adapter

        // Only bonded devices are read; no connection state is checked. If the call throws, an
        // empty set is used instead.
        val bondedDevices = bluetoothAdapter.runCatching {
            bondedDevices
        }.getOrDefault(emptySet())
        // Remote controls are bonded devices whose name starts with "SVI-" or "SVI_"
        val regex = Regex("^SVI[-_].+")
        // Names are uppercased, so "svi_remote" matches. A null name throws inside runCatching and
        // becomes "", which fails the regex.
        return bondedDevices.filter { regex.matches(it.runCatching { name.toUpperCase(Locale.ROOT) }.getOrDefault("")) }
    }
}
