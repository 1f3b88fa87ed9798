package com.xyz.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import java.net.Inet4Address
import java.net.NetworkInterface

object NetworkUtils {

    /** A connected network: its interface and its kind ("ethernet", "wifi", "mobile", "vpn" or "other"). */
    class Network2(val network: Network, val networkInterface: NetworkInterface?, val networkType: String)

    private fun Context.connectivityManager() = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    private fun ConnectivityManager.connectedNetworks() =
        allNetworks.filter { getNetworkInfo(it)?.isConnected == true }

    /** The first connected network that is not a VPN, else the first connected one. */
    fun getActiveNetworks2(cm: ConnectivityManager): Network2? {
        val connected = cm.connectedNetworks()
        val network = connected.firstOrNull { cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == false }
            ?: connected.firstOrNull() ?: return null
        val caps = cm.getNetworkCapabilities(network)
        val type = listOf(
            NetworkCapabilities.TRANSPORT_VPN to "vpn", NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet",
            NetworkCapabilities.TRANSPORT_WIFI to "wifi", NetworkCapabilities.TRANSPORT_CELLULAR to "mobile"
        ).firstOrNull { caps?.hasTransport(it.first) == true }?.second ?: "other"
        val networkInterface = cm.getLinkProperties(network)?.interfaceName?.let {
            runCatching { NetworkInterface.getByName(it) }.getOrNull()
        }
        return Network2(network, networkInterface, type)
    }

    /** The interface's first IPv4 address that is not the loopback. */
    fun getIp(networkInterface: NetworkInterface): String? =
        networkInterface.inetAddresses.toList().firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress

    fun getActiveNetworkAddress(context: Context): String? =
        context.connectivityManager()?.let(::getActiveNetworks2)?.networkInterface?.let(::getIp)

    fun isNetworkAvailable(context: Context): Boolean =
        context.connectivityManager()?.connectedNetworks()?.isNotEmpty() == true

    fun isVPNOpened(context: Context): Boolean = context.connectivityManager()?.let { cm ->
        cm.connectedNetworks().any { cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true }
    } == true

    /** Whether an HTTP proxy is set for the system. */
    fun isProxyEnabled(@Suppress("UNUSED_PARAMETER") context: Context): Boolean =
        !System.getProperty("http.proxyHost").isNullOrEmpty()
}
