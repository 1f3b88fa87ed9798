package com.xyz.base.app.yesapi

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * A TLS socket factory trusting [trustManager] that turns on every TLS version from 1.1 up that the
 * platform supports (old Android ships TLS 1.1/1.2 switched off).
 */
class SSLSocketFactoryCompat(trustManager: X509TrustManager) : SSLSocketFactory() {

    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLS").apply {
        // Null key managers and a null random source take the platform defaults, so only trust is
        // customised.
        init(null, arrayOf(trustManager), null)
    }.socketFactory

    private fun Socket.enableTls(): Socket = apply {
        if (this is SSLSocket) {
            // Protocols are only added, never removed. Only supported versions are added, since
            // enabling an unsupported one throws. For example, enabled [TLSv1] with TLSv1.1 and
            // TLSv1.2 supported gives [TLSv1, TLSv1.1, TLSv1.2].
            enabledProtocols = (enabledProtocols + supportedProtocols.filter { it in TLS_VERSIONS }).distinct().toTypedArray()
        }
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    /**
     * Every createSocket passes through enableTls, so no path returns a socket with only the
     * platform's default protocols.
     */
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
        delegate.createSocket(s, host, port, autoClose).enableTls()

    override fun createSocket(host: String?, port: Int): Socket = delegate.createSocket(host, port).enableTls()

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        delegate.createSocket(host, port, localHost, localPort).enableTls()

    override fun createSocket(host: InetAddress?, port: Int): Socket = delegate.createSocket(host, port).enableTls()

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        delegate.createSocket(address, port, localAddress, localPort).enableTls()

    private companion object {
        val TLS_VERSIONS = setOf("TLSv1.1", "TLSv1.2", "TLSv1.3")
    }
}
