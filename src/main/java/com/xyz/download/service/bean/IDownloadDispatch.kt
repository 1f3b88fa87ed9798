/*
 * Turns a download URL into an ordered list of candidate URLs, tagged by one of four outcome
 * kinds. The main apply takes a dispatch bean's domains and hosts and rebuilds the source file's
 * encoded path and query onto each one. It then orders the resulting TCP and UDP candidates by a
 * switch strategy and appends the source URL as the final fallback. The DispatchBean overload
 * copies its input into a DownloadDispatchBean and delegates to that apply. The other factories
 * wrap a single TCP URL with expireTime -1.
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
import kotlin.math.max

sealed interface IDownloadDispatch {
    val fileUrl: String
    val expireTime: Int
    /**
     * Ordered candidates; for results built by apply, the source URL is always last.
     */
    val urls: List<Url>
    //下载的进度快照
    var range: List<DownloadRange>

    data class Success(
        override val expireTime: Int,
        override val fileUrl: String,
        override val urls: List<Url>,
        override var range: List<DownloadRange> = ArrayList()
    ) : IDownloadDispatch

    data class Fail(
        override val expireTime: Int,
        override val fileUrl: String,
        override val urls: List<Url>,
        override var range: List<DownloadRange> = ArrayList()
    ) : IDownloadDispatch

    //非我们文件
    data class UnDispatch(
        override val expireTime: Int,
        override val fileUrl: String,
        override val urls: List<Url>,
        override var range: List<DownloadRange> = ArrayList()
    ) : IDownloadDispatch

    data class Joker(
        override val expireTime: Int,
        override val fileUrl: String,
        override val urls: List<Url>,
        override var range: List<DownloadRange> = ArrayList()
    ) : IDownloadDispatch

    companion object {
        fun notOurFile(url: String): IDownloadDispatch {
            // Uses the input URL unchanged as the sole TCP candidate, with expireTime -1 in place
            // of a server-given expiry.
            return UnDispatch(-1, url, listOf(Url.TCP(url)))
        }

        fun apply(
            bean: DownloadDispatchBean,
            strategy: Utils.UrlSwitchStrategy
        ): IDownloadDispatch {
            // With no domains, a single Domain.empty entry is used, so tcpUrls always has at least
            // one element.
            val domains = bean.domain.map(Domain::apply).toMutableList()
                .ifEmpty { mutableListOf(Domain.empty(bean.fileUrl)) }
            val hosts = bean.hosts.map(Host::apply)
            val parse = Uri.parse(bean.fileUrl)
            // The query string is carried onto every rebuilt URL as encoded; with no query,
            // nothing is appended, not even "?".
            val param = if (parse.encodedQuery != null) "?${parse.encodedQuery}" else ""
            val srcTCP = Url.TCP(bean.fileUrl)
            val tcpUrls = domains.map { Url.TCP("${it.scheme}://${it.domain}${parse.encodedPath}$param") }
            // UDP candidates always use https and include the host's port, whatever scheme the
            // host declares.
            val udpUrls = hosts.map { Url.UDP("https://${it.hosts}:${it.port}${parse.encodedPath}$param") }
            //自定义顺序规则
            val result = when (strategy) {
                Utils.UrlSwitchStrategy.UDP_THAN_TCP -> udpUrls + tcpUrls
                Utils.UrlSwitchStrategy.TCP_THAN_UDP -> tcpUrls + udpUrls
                // Interleaves by index and skips gaps; udp [u1,u2,u3] with tcp [t1] gives
                // u1,t1,u2,u3.
                Utils.UrlSwitchStrategy.UDP_TCP_CRO -> {
                    val maxSize = max(tcpUrls.size, udpUrls.size)
                    val crossed = mutableListOf<Url>()
                    repeat(maxSize) {
                        udpUrls.getOrNull(it)?.let(crossed::add)
                        tcpUrls.getOrNull(it)?.let(crossed::add)
                    }
                    crossed
                }

                // Same interleave starting with TCP; the example above gives t1,u1,u2,u3.
                Utils.UrlSwitchStrategy.TCP_UDP_CRO -> {
                    val maxSize = max(tcpUrls.size, udpUrls.size)
                    val crossed = mutableListOf<Url>()
                    repeat(maxSize) {
                        tcpUrls.getOrNull(it)?.let(crossed::add)
                        udpUrls.getOrNull(it)?.let(crossed::add)
                    }
                    crossed
                }
            }.let { if (it.last() != srcTCP) it + srcTCP else it }
            L.d("urlSwitchStrategy >>> $strategy")
            L.d("src url  >>>>>>>>>>>>>>>>>\n$srcTCP")
            L.d("tcp list >>>>>>>>>>>>>>>>>\n${tcpUrls.joinToString(separator = "\n")}")
            L.d("udp list >>>>>>>>>>>>>>>>>\n${udpUrls.joinToString(separator = "\n")}")
            L.d("urls = $strategy(tcp, udp) + src >>>>>>>>>>>>>>>>>\n${result.joinToString(separator = "\n")}")
            return Success(bean.expireTime, bean.fileUrl, result)
        }

        fun apply(
            dispatchBean: DispatchBean,
            strategy: Utils.UrlSwitchStrategy
        ): IDownloadDispatch {
            // Copies the fields one by one so that live dispatch data goes through the same
            // URL-building and ordering path; the last two positional arguments are fixed to 0 and
            // an empty string.
            return apply(
                DownloadDispatchBean(
                    expireTime = dispatchBean.expireTime,
                    domain = dispatchBean.domain.map {
                        DomainBean(
                            domain = it.domain,
                            scheme = it.scheme,
                            sort = it.sort,
                            type = it.type,
                        )
                    },
                    hosts = dispatchBean.hosts.map {
                        HostBean(
                            hosts = it.hosts,
                            port = it.port,
                            scheme = it.scheme,
                            sort = it.sort
                        )
                    },
                    fileUrl = dispatchBean.url,
                    0,
                    ""
                ), strategy
            )
        }

        fun empty(url: String): IDownloadDispatch {
            // Same shape as notOurFile, but typed as Fail, so callers can tell the two cases apart
            // by type.
            return Fail(-1, url, listOf(Url.TCP(url)))
        }

        fun joker(url: String): IDownloadDispatch {
            val uri = Uri.parse(url)
            // Adds md5=joker after any existing query parameters; the rewritten URL becomes both
            // fileUrl and the only candidate.
            val newUri = uri.buildUpon()
                .appendQueryParameter("md5", "joker")
                .build()
            return Joker(-1, newUri.toString(), listOf(Url.TCP(newUri.toString())))
        }
    }
}
