/*
 * Looks up geo-IP data by sending one UDP datagram to a list of servers and returning the first
 * valid reply as a Result. getGeoIp builds the host list and tries the hosts in turn through
 * executeUdpRequest(host). That method parses dotted IPv4 text directly or asks the pluggable
 * resolver for domain names, then passes the addresses to executeUdpRequest(list), which does the
 * send and receive on port 3922. The logger and resolver are shared process-wide state that the
 * setters replace, and the sys.geoip.server property is read again each time either host list is
 * accessed.
 */
package com.xyz.lib.geoip

import com.xyz.base.utils.SysPropUtil
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.UnknownHostException

object GeoIpUtils {

    /**
     * A setting: the system property sys.geoip.server (such as "127.0.0.1") takes the place of
     * every server below.
     */
    private val sServer get() = SysPropUtil.get("sys.geoip.server", "")

    /**
     * The property is read anew on every access. When the override is set, this list holds only
     * that server and the domain-name list below is empty, so exactly one host is tried.
     */
    val GEO_IP_SERVER_ADDRESSES get() = if (sServer.isNotEmpty()) listOf(sServer) else listOf(
        "203.0.113.1",
        "203.0.113.2",
        "203.0.113.3",
        "203.0.113.4",
        "203.0.113.5",
        "203.0.113.6",
        "203.0.113.7",
        "203.0.113.8",
    )

    val GEO_IP_SERVER_DOMAIN_NAMES get() = if (sServer.isNotEmpty()) emptyList() else listOf(
        "server1.example",
        "server2.example",
        "server3.example",
        "server4.example",
        "server5.example",
        "server6.example",
        "server7.example",
        "server8.example",
    )

    /**
     * Shared by every request; setLogger and setDomainNameResolver replace these for all later
     * calls. Each one's toString appears in the resolve log line.
     */
    private var sLogger: Logger = DefaultLogger()

    private var sDomainNameResolver: DomainNameResolver = DefaultDomainNameResolver()

    /**
     * Runs one lookup with a fixed request and prints the resulting Result.
     */
    @JvmStatic
    fun main(args: Array<String>) {
        val geoIpRequestData = GeoIpRequestData(
            reqSeq = 0,
            dstMac = "ECF72BF0F9",
            sn = 1701655628L,
            ver = "1.7.4",
        )
        val geoIpInfo = getGeoIp(geoIpRequestData)
        println("geoIpInfo = $geoIpInfo")
    }

    fun setLogger(logger: Logger) {
        sLogger = logger
    }

    fun setDomainNameResolver(domainNameResolver: DomainNameResolver) {
        sDomainNameResolver = domainNameResolver
    }

    fun getGeoIp(
        geoIpRequestData: GeoIpRequestData,
    ): Result<GeoIpResponseData> {
        // Each call shuffles both lists independently, so the order within each group changes from
        // call to call. Literal addresses still come before domain names when the lists are joined
        // below.
        val geoIpServerAddresses = GEO_IP_SERVER_ADDRESSES.shuffled()
        // the padding lines up the colons of both log lines
        sLogger.log(
            "GEO_IP_SERVER_ADDRESSES: $GEO_IP_SERVER_ADDRESSES\n" +
                "               Shuffled: $geoIpServerAddresses"
        )
        val geoIpServerDomainNames = GEO_IP_SERVER_DOMAIN_NAMES.shuffled()
        sLogger.log(
            "GEO_IP_SERVER_DOMAIN_NAMES: $GEO_IP_SERVER_DOMAIN_NAMES\n" +
                "                  Shuffled: $geoIpServerDomainNames"
        )

        // Putting addresses first means domain names are resolved only after every literal address
        // has failed.
        val hosts = geoIpServerAddresses + geoIpServerDomainNames
        sLogger.log("final hosts: $hosts")
        // try the hosts in turn until one of them succeeds; otherwise the last result is returned
        var result: Result<GeoIpResponseData>? = null
        // firstOrNull serves only to stop at the first success; its return value is dropped and
        // the outcome is kept in result.
        hosts.firstOrNull { host ->
            result = executeUdpRequest(host, geoIpRequestData)
            result!!.isSuccess
        }
        return result!!
    }

    fun executeUdpRequest(
        host: String,
        geoIpRequestData: GeoIpRequestData,
    ): Result<GeoIpResponseData> {
        // Only dotted IPv4 text skips the resolver, and getByName parses such text without a
        // lookup.
        val inetAddresses = if(host.isIpAddress()) {
            listOf(InetAddress.getByName(host))
        } else {
            // An exception from the resolver returns early as a failure carrying that exception. A
            // null list falls through to the elvis below and becomes an UnknownHostException.
            sDomainNameResolver::resolve.runCatching { invoke(host)}
                .getOrElse { return Result.failure(it) }
                .also {
                    sLogger.log("domainNameResolver[$sDomainNameResolver] resolve serverDomainName[$host] >>> inetAddress: $it")
                }
        } ?: return Result.failure(UnknownHostException("can not resolve domain($host)."))
        return executeUdpRequest(inetAddresses, geoIpRequestData)
    }

    fun executeUdpRequest(
        inetAddressList: List<InetAddress>,
        geoIpRequestData: GeoIpRequestData,
    ): Result<GeoIpResponseData> {
        sLogger.log("executeRequest start >>> inetAddress = [${inetAddressList.joinToString()}], request = [$geoIpRequestData]")
        var result: Result<GeoIpResponseData>? = null
        // This is the reported failure when the list is empty or every address fails with
        // IOException. Each caught throwable overwrites it, so the last one is returned.
        var error: Throwable = Error("executeRequest fail")
        inetAddressList.firstOrNull { inetAddress ->
            sLogger.log("executeRequest try >>> inetAddress = [$inetAddress], request = [$geoIpRequestData]")
            var datagramSocket: DatagramSocket? = null
            try {
                // Port 0 binds any free local port. The 2000 ms timeout makes receive throw
                // SocketTimeoutException, an IOException, so a silent server moves the loop on to
                // the next address. The also stores the socket so the finally block can close it.
                DatagramSocket(0).apply { soTimeout = 2000 }.also { datagramSocket = it }.apply {
                    val requestData = GeoIpRequestData.toRequestData(geoIpRequestData)
                    send(
                        DatagramPacket(
                            requestData,
                            requestData.size,
                            inetAddress,
                            3922
                        )
                    )
                    // Replies longer than 24 bytes are cut to the buffer's size. A null parse
                    // result, or a seq that does not echo reqSeq, is treated as an invalid reply.
                    val responseBuffer = ByteArray(24)
                    receive(DatagramPacket(responseBuffer, responseBuffer.size))
                    val geoIpResponseData = GeoIpResponseData.parse(responseBuffer)
                    if (geoIpResponseData != null && geoIpRequestData.reqSeq == geoIpResponseData.seq) {
                        sLogger.log("executeRequest success >>> response = [$geoIpResponseData]")
                        result = Result.success(geoIpResponseData)
                    } else {
                        val reqSeq = geoIpRequestData.reqSeq
                        sLogger.log("executeRequest fail >>> $geoIpResponseData is null or reqSeq($reqSeq != ${geoIpResponseData?.seq}) not match")
                        result = Result.failure(InvalidResponseDataException(inetAddress, geoIpRequestData, geoIpResponseData))
                    }
                }
                // Any reply, valid or invalid, ends the loop, so no further addresses of this host
                // are tried once a reply has arrived.
                true
            } catch (th: Throwable) {
                error = th
                sLogger.log("executeRequest error >>> th: $error")
                if (th is IOException) {
                    // 错误是 IOException 的情况，需要使用 continue，执行下一个地址
                    sLogger.log("th is IOException, continue to next inetAddress")
                    return@firstOrNull false
                } else {
                    // 其他错误情况，不需要使用 continue，直接返回失败
                    sLogger.log("th is not IOException, return failure")
                    result = Result.failure(th)
                    return@firstOrNull true
                }
            } finally {
                datagramSocket?.close()
            }
        }
        // result is still null only when no address produced a reply or a non-IO error.
        return result ?: Result.failure(error)
    }

    fun String.isIpAddress(): Boolean {
        val ipAddressRegex =
            "^(25[0-5]|2[0-4][0-9]|[0-1]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[0-1]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[0-1]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[0-1]?[0-9][0-9]?)$"
        return ipAddressRegex.toRegex().matches(this)
    }

    interface Logger {
        fun log(message: String)
    }

    /**
     * A returned list may hold several addresses, which are tried in order. Null means the name is
     * unresolvable, and a thrown IOException becomes the request's failure.
     */
    interface DomainNameResolver {
        @Throws(IOException::class)
        fun resolve(domainName: String): List<InetAddress>?
    }

    /**
     * Never thrown here. It is wrapped in a failed Result when a reply arrives but parses to null
     * or carries the wrong sequence number.
     */
    class InvalidResponseDataException(
        val inetAddress: InetAddress,
        val geoIpRequestData: GeoIpRequestData,
        val geoIpResponseData: GeoIpResponseData?,
    ) : Exception("Invalid response data for IP address ${inetAddress.hostAddress}, GeoIpRequestData: $geoIpRequestData, GeoIpResponseData: $geoIpResponseData")

    private class DefaultLogger : Logger {
        override fun log(message: String) {
            println(message)
        }

        override fun toString(): String {
            return "System Out"
        }
    }

    /**
     * Any lookup error is swallowed and turned into null, and only the single address from
     * getByName is returned.
     */
    private class DefaultDomainNameResolver : DomainNameResolver {
        override fun resolve(domainName: String): List<InetAddress>? {
            return runCatching {
                listOf(InetAddress.getByName(domainName))
            }.getOrNull()
        }

        override fun toString(): String {
            return "System DNS"
        }
    }

}
