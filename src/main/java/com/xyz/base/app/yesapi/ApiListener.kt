package com.xyz.base.app.yesapi

import okhttp3.Call
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * The events of one HTTP call that a caller may follow; each does nothing unless overridden.
 */
interface ApiListener {
    /**
     * These events match the ones Composite and ApiListenerAdapter forward. Adding an event means
     * adding it in all three.
     */
    fun callStart(call: Call) {}
    fun dnsStart(call: Call, domainName: String) {}
    fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {}
    fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {}
    fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {}
    fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {}
    fun requestHeadersEnd(call: Call, request: Request) {}
    fun responseHeadersEnd(call: Call, response: Response) {}
    fun callEnd(call: Call) {}
    fun callFailed(call: Call, ioe: IOException) {}

    /**
     * Being a fun interface, a factory can be a lambda that builds a fresh listener per call.
     */
    fun interface Factory {
        fun create(call: Call): ApiListener
    }

    /**
     * The one listener is shared by calls running at once, so any state it keeps has to be
     * thread-safe.
     */
    companion object {
        /** Every call gets the same [listener]. */
        fun toFactory(listener: ApiListener): Factory = Factory { listener }
    }
}
