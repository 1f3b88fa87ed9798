package com.xyz.base.app.yesapi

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
 * Hands the events of an [ApiListener] on to an OkHttp [EventListener].
 */
class ApiListenerAdapter private constructor(private val listener: EventListener) : ApiListener {

    /**
     * Each event goes to listener unchanged. EventListener events that ApiListener lacks never
     * reach it.
     */
    override fun callStart(call: Call) = listener.callStart(call)
    override fun dnsStart(call: Call, domainName: String) = listener.dnsStart(call, domainName)
    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) =
        listener.dnsEnd(call, domainName, inetAddressList)
    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) =
        listener.connectStart(call, inetSocketAddress, proxy)
    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) =
        listener.connectEnd(call, inetSocketAddress, proxy, protocol)
    override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) =
        listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
    override fun requestHeadersEnd(call: Call, request: Request) = listener.requestHeadersEnd(call, request)
    override fun responseHeadersEnd(call: Call, response: Response) = listener.responseHeadersEnd(call, response)
    override fun callEnd(call: Call) = listener.callEnd(call)
    override fun callFailed(call: Call, ioe: IOException) = listener.callFailed(call, ioe)

    companion object {
        // Lets an OkHttp EventListener, such as one from ApiEventListenerFactory, sit in a
        // Composite list beside other ApiListeners.
        fun wrap(listener: EventListener): ApiListener = ApiListenerAdapter(listener)
    }
}
