package com.xyz.base.app.yesapi

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * Goes direct for every address, whatever proxy the system or the network sets.
 */
object SelectNoProxy : ProxySelector() {

    /**
     * Every URI, null included, goes direct.
     */
    override fun select(uri: URI?): List<Proxy> = listOf(Proxy.NO_PROXY)

    /**
     * There is nothing to mark as failed, since no proxy is ever chosen.
     */
    override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) = Unit
}
