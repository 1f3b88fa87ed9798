/*
 * DownloadDispatch turns dispatch data into an ordered list of candidate download URLs. Each
 * domain entry yields a TCP URL and each host entry a UDP URL; both reuse the source URL's encoded
 * path and query. The chosen switch strategy orders the two lists, and the source URL is appended
 * as the final fallback unless it already sits last. The companion factories for cases without
 * dispatch data produce a single TCP URL with expireTime -1.
 */
package com.xyz.download.service.bean

import android.net.Uri
import com.xyz.base.service.download.bean.DomainBean
import com.xyz.base.service.download.bean.DownloadDispatchBean
import com.xyz.base.service.download.bean.HostBean
import com.xyz.base.service.live.bean.DispatchBean
import com.xyz.base.utils.L
import com.xyz.download.service.Utils
import com.xyz.download.service.dowloader.DownloadRange

data class DownloadDispatch(
    val expireTime:Int,

    val fileUrl:String,

    // 转换成可用的url
    val urls:List<Url>
) {
    /**
     * Range is mutable, is set after construction, and is left out of equals and hashCode, so two
     * dispatches that differ only in range compare equal.
     */
    var range:List<DownloadRange> = mutableListOf()

    override fun toString(): String {
        return "DownloadDispatch(expireTime=$expireTime, urls=$urls, fileUrl='$fileUrl',  range=$range)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if(other !is DownloadDispatch) return false

        if (expireTime != other.expireTime) return false
        if (fileUrl != other.fileUrl) return false
        if (urls != other.urls) return false

        return true
    }

    override fun hashCode(): Int {
        var result = expireTime
        result = 31 * result + fileUrl.hashCode()
        result = 31 * result + urls.hashCode()
        return result
    }

    companion object {

        /**
         * Copies the live dispatch's domains and hosts into download bean types, with url as the
         * file URL, then delegates to the overload below.
         */
        fun apply(
            bean: DispatchBean,
            urlSwitchStrategy: Utils.UrlSwitchStrategy
        ): DownloadDispatch {
            val expireTime = bean.expireTime
            val domain = bean.domain.map { DomainBean(it.domain,it.scheme,it.sort,it.type)  }
            val hosts = bean.hosts.map { HostBean(it.hosts,it.port,it.scheme,it.sort)   }
            val fid = bean.url
            val uid = 0
            val md5 = ""

            val simple = DownloadDispatchBean(
                expireTime,
                domain,
                hosts,
                fid,
                uid,
                md5
            )
            return apply(simple, urlSwitchStrategy)
        }

        fun apply(
            bean: DownloadDispatchBean,
            urlSwitchStrategy: Utils.UrlSwitchStrategy
        ): DownloadDispatch {

            // When no domains are given, the source URL's own host and scheme are used. The TCP
            // list then always has at least one entry, so urls is never empty and urls.last()
            // below cannot throw.
            val domain = bean.domain.map { Domain.apply(it) }.toMutableList()
            if (domain.isEmpty()) {
                domain.add(Domain.empty(bean.fileUrl))
            }
            val hosts = bean.hosts.map { Host.apply(it) }
            val srcUrl = bean.fileUrl

            val uri = Uri.parse(srcUrl)
            // Query keeps its leading "?" and its encoding so it can be pasted after the encoded
            // path; with no query nothing is added.
            val query = if (uri.encodedQuery == null) "" else "?" + uri.encodedQuery

            val src = Url.TCP(srcUrl)
            // 每个Domain构建一个TCP Url，每个Host构建一个UDP Url
            val tcp = domain.map { Url.TCP("${it.scheme}://${it.domain}${uri.encodedPath}${query}") }

            val udp = hosts.map { Url.UDP("https://${it.hosts}:${it.port}${uri.encodedPath}${query}") }

            val urls: List<Url> = when (urlSwitchStrategy) {
                Utils.UrlSwitchStrategy.TCP_UDP_CRO -> {
                    val list = mutableListOf<Url>()
                    // Alternates entries by index and keeps the leftovers of the longer list. For
                    // example, tcp [T1, T2] and udp [U1] give T1, U1, T2.
                    for (i in 0 until maxOf(tcp.size, udp.size)) {
                        tcp.getOrNull(i)?.let { list.add(it) }
                        udp.getOrNull(i)?.let { list.add(it) }
                    }
                    list
                }

                Utils.UrlSwitchStrategy.UDP_TCP_CRO -> {
                    val list = mutableListOf<Url>()
                    for (i in 0 until maxOf(tcp.size, udp.size)) {
                        udp.getOrNull(i)?.let { list.add(it) }
                        tcp.getOrNull(i)?.let { list.add(it) }
                    }
                    list
                }

                Utils.UrlSwitchStrategy.UDP_THAN_TCP -> udp + tcp
                Utils.UrlSwitchStrategy.TCP_THAN_UDP -> tcp + udp
            }
            // The source URL is added last so it is tried after every mirror, but it is not added
            // twice when the last candidate already equals it.
            val result = if (urls.last() == src) {
                urls
            } else {
                urls + src
            }

            L.d("urlSwitchStrategy >>> $urlSwitchStrategy")
            L.d("src url  >>>>>>>>>>>>>>>>>\n${src}")
            L.d(
                "tcp list >>>>>>>>>>>>>>>>>\n${
                    tcp.joinToString(
                        "\n"
                    ) { it.toString() }
                }"
            )
            L.d(
                "udp list >>>>>>>>>>>>>>>>>\n${
                    udp.joinToString(
                        "\n"
                    ) { it.toString() }
                }"
            )

            L.d("urls = $urlSwitchStrategy(tcp, udp) + src >>>>>>>>>>>>>>>>>\n${result.joinToString("\n") { it.toString() }}")
            return DownloadDispatch(
                expireTime = bean.expireTime,
                fileUrl = srcUrl,
                urls = result
            )
        }

        /**
         * These factories all wrap the given string as the only TCP candidate; the expireTime of
         * -1 sets them apart from real dispatch results.
         */
        fun notOutFile(fid:String):DownloadDispatch = DownloadDispatch(-1,fid, listOf(Url.TCP(fid)))

        fun joker(fid:String):DownloadDispatch {
            Uri.parse(fid).buildUpon().appendQueryParameter("md5","joker")
            return DownloadDispatch(-1,fid, listOf(Url.TCP(fid)))
        }

        fun empty(fileUrl:String) = DownloadDispatch(-1,fileUrl, listOf(Url.TCP(fileUrl)))

    }
}
