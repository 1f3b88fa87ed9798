package com.xyz.base.app.yesapi

import com.xyz.base.utils.L
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * The default event listener of the API clients: logs how each call goes and how long it takes.
 */
class ApiEventListenerFactory : EventListener.Factory {

    /**
     * OkHttp asks the factory once per call, so each call gets its own listener and start time.
     */
    override fun create(call: Call): EventListener = object : EventListener() {
        // Times count from when the call was created, not from when it began running, so a queued
        // call's wait shows in them.
        private val start = System.nanoTime()

        // The nanosecond difference is cut to whole milliseconds, so 2,500,000 ns logs +2ms.
        private fun log(event: String) =
            L.v("[API] ${call.request().url} $event (+${(System.nanoTime() - start) / 1_000_000}ms)")

        override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) =
            log("dns $domainName -> ${inetAddressList.joinToString { it.hostAddress.orEmpty() }}")

        override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) =
            log("connect $inetSocketAddress failed: $ioe")

        override fun responseHeadersEnd(call: Call, response: Response) = log("response ${response.code}")

        override fun callEnd(call: Call) = log("end")

        override fun callFailed(call: Call, ioe: IOException) = log("failed: $ioe")
    }

    /**
     * One [EventListener] that hands every event to each of [listeners] in turn.
     */
    class Composite(private val listeners: List<ApiListener>) : EventListener() {

        /**
         * Listeners run in list order. If one throws, the listeners after it miss that event.
         */
        override fun callStart(call: Call) = listeners.forEach { it.callStart(call) }
        override fun dnsStart(call: Call, domainName: String) = listeners.forEach { it.dnsStart(call, domainName) }
        /**
         * Only the events overridden here reach the listeners. The rest of EventListener's events
         * are dropped.
         */
        override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) =
            listeners.forEach { it.dnsEnd(call, domainName, inetAddressList) }
        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) =
            listeners.forEach { it.connectStart(call, inetSocketAddress, proxy) }
        override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) =
            listeners.forEach { it.connectEnd(call, inetSocketAddress, proxy, protocol) }
        override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) =
            listeners.forEach { it.connectFailed(call, inetSocketAddress, proxy, protocol, ioe) }
        override fun requestHeadersEnd(call: Call, request: Request) = listeners.forEach { it.requestHeadersEnd(call, request) }
        override fun responseHeadersEnd(call: Call, response: Response) = listeners.forEach { it.responseHeadersEnd(call, response) }
        override fun callEnd(call: Call) = listeners.forEach { it.callEnd(call) }
        override fun callFailed(call: Call, ioe: IOException) = listeners.forEach { it.callFailed(call, ioe) }
    }
}
