/*
 * Picks which DNS resolvers to use by reading probe results cached in a text file, and starts a
 * background probe when results are missing, stale, or were written under a different tag.
 * getAvailableDns and update both read the file through getLocalProbedResult, which wraps its
 * lines in LocalResult. startHttpDnsAvailabilityProbe times a lookup on each requested DNS and
 * passes the outcomes to writeProbedResult, which merges them with the old lines it keeps and
 * rewrites the file. Cached lines count only while the file's first line equals mTag. Only one
 * probe thread is tracked at a time, and starting another interrupts the previous one.
 */
package com.xyz.base.app.yesapi.httpsdns

import android.content.Context
import android.os.Environment
import com.xyz.base.utils.AndroidUtil
import com.xyz.base.utils.EncodeUtil
import com.xyz.base.utils.L
import com.xyz.base.utils.kt.containKTX
import java.io.File

@Deprecated(level = DeprecationLevel.ERROR, message = "")
class HttpsDnsDetector(
    private val context: Context,
    private val dnsArray: Array<DNS> = arrayOf(CloudflareDns, GoogleDns, SystemDns)
) {

    /**
     * Holds the most recently started probe thread so a new probe or stop() can interrupt it.
     */
    private var checkingThread: Thread? = null

    /**
     * Recomputed on every read as the md5Encode16 result of AndroidUtil.systemBootTime() divided
     * by 1000, so two reads match only while that quotient is unchanged.
     */
    private val mTag: String
        get() {
            return EncodeUtil.md5Encode16((AndroidUtil.systemBootTime() / 1000).toString())
        }

    /**
     * Read-only view over the file's lines; every property below is recomputed on each access
     * rather than cached.
     */
    private inner class LocalResult(private val lines: List<String>) {

        private val mTag: String
            get() {
                return EncodeUtil.md5Encode16((AndroidUtil.systemBootTime() / 1000).toString())
            }

        inner class DnsProbeResult(val line: String) {

            /**
             * Expects type:available:cost:timestamp; dnsProbeResults only builds instances from
             * lines with exactly four parts, so the indexed getters below stay in range.
             */
            private val split: List<String> = line.split(":")

            val type: String
                get() = split[0]

            val isAvailable: Boolean
                get() = split[1].toBoolean()

            /**
             * A failed probe is stored with cost -1, and toLong throws on non-numeric text.
             */
            val cost: Long
                get() = split[2].toLong()

            val isExpired: Boolean
                get() {
                    // A timestamp that does not parse counts as not expired.
                    split[3].toLongOrNull()?.let {
                        return isExpired(it)
                    }
                    return false
                }

            //超过限制的缓存时间将被过期
            private fun isExpired(timestamp: Long): Boolean {
                val now = System.currentTimeMillis()
                // EXPIRE is 21,600,000 ms; a line stamped 7 hours ago gives a difference of
                // 25,200,000, which is over the limit, so it is expired.
                return (now - timestamp) > EXPIRE
            }

            override fun toString(): String {
                return "DnsProbeResult(type=$type, available=$isAvailable, cost=$cost, isExpired=$isExpired)"
            }
        }

        val isAvailable: Boolean
            get() {
                // An empty file gives null here, which never equals the tag, so that case is
                // treated as never probed.
                return lines.getOrNull(0) == mTag
            }

        val dnsProbeResults: List<DnsProbeResult>
            get() {
                // The tag line and the write-time line contain no colon and drop out here.
                return lines.filter { it.contains(":") && it.split(":").size == 4 }
                    .map { DnsProbeResult(it) }
            }

        override fun toString(): String {
            return "LocalResult(isAvailable=$isAvailable, dnsProbeResults=$dnsProbeResults)"
        }
    }


    /**
     * Runs on a new thread, so callers get no result back; the file is rewritten only after every
     * lookup in dns has returned or thrown.
     */
    private fun startHttpDnsAvailabilityProbe(vararg dns: DNS) {
        checkingThread?.interrupt()
        checkingThread = Thread {
            L.i("[HttpDNS] Start Httpdns probe: ${dns.joinToString { it.type }}")
            val results = dns.map { dns ->
                var probeResult: Boolean
                val cost = try {
                    val start = System.currentTimeMillis()
                    // Any non-empty answer marks the resolver available, and the elapsed
                    // milliseconds become its cost.
                    val ret = dns.lookup("probe.service.example")
                    probeResult = ret.isNotEmpty()
                    System.currentTimeMillis() - start
                } catch (e: Throwable) {
                    L.wtf("[HttpDNS] Probe ${dns.type} fail: ${e.message}, ignore")
                    probeResult = false
                    -1L
                }
                Triple(dns, probeResult, cost)
            }
            writeProbedResult(getAvailableHttpDnsFile(), results)
        }
        checkingThread?.start()
    }

    /**
     * Each new line is stamped with the current time, which isExpired later compares against
     * EXPIRE.
     */
    private fun writeProbedResult(file: File, map: List<Triple<DNS, Boolean, Long>>) {
        val finalProbeResult = map.map {
            "${it.first.type}:${it.second}:${it.third}:${System.currentTimeMillis()}"
        }.toMutableList().apply {
            //先过滤掉新的结果中存在的，然后拼接为完整
            val oldTypeResultInLocal = getLocalProbedResult().dnsProbeResults
                .filter { oldTypeResult ->
                    this.none { it.contains(oldTypeResult.type) }
                }.map { it.line }
            addAll(oldTypeResultInLocal)
            this[this.lastIndex] = "${this[this.lastIndex]}\n" //追加换行
        }
        //输出到文件，首行为本次启动标记，第二行为写入时间，其后记录各dns查询结果
        val output = arrayOf(mTag, System.currentTimeMillis(), *finalProbeResult.toTypedArray())
        L.i("[HttpDNS] Probe result")
        output.forEach {
            L.i("[HttpDNS]       $it")
        }
        // Overwrites the whole file, so the merge above is what preserves results for types not
        // probed this time.
        file.writeText(output.joinToString("\n"))
    }

    private fun getLocalProbedResult(): LocalResult {
        val file = getAvailableHttpDnsFile()
        L.i("[HttpDNS] Probed result file: $file")
        // readLines throws if the file is missing, which is why getAvailableHttpDnsFile tries to
        // create it first.
        return LocalResult(file.readLines()).apply {
            L.i("[HttpDNS] Local probe result >>> $this")
        }
    }

    /**
     * Prefers a file in the public Documents directory and falls back to the app cache directory
     * when that file is missing or not both readable and writable; errors on the public path are
     * swallowed.
     */
    private fun getAvailableHttpDnsFile(): File {
        var file: File? = null
        try {
            val documentPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            if (!documentPath.exists()) {
                val mkdirs = documentPath.mkdirs()
                L.i("[HttpDNS] $documentPath not exist, and make dir: $mkdirs")
            }
            if (documentPath.exists()) {
                file = File(documentPath, FILENAME)
            }
        } catch (_: Throwable) {
        }

        //do 检查外部存储文件存不存在，不存在则创建
        if (file == null || !file.exists()) {
            try {
                file?.createNewFile()
            } catch (_: Exception) {
            }
        }

        file?.setWritable(true)
        file?.setReadable(true)

        //do 读写权限判断，不允许则写在包缓存目录里
        if (file == null || !file.exists() || !file.canRead() || !file.canWrite()) {
            file = File(context.cacheDir, FILENAME)
            //文件不存在会导致读取抛异常
            if (!file.exists()) {
                file.createNewFile()
            }
        }
        return file
    }


    companion object {
        private const val EXPIRE = 6 * 60 * 60 * 1000    //限定结果过期时间： 6hour
        private const val FILENAME = "available_http_dns_v2"
    }


    /**
     * Returns an empty list and probes every resolver when the tag does not match; otherwise it
     * answers from the cached lines at once, even expired ones, and refreshes missing or expired
     * types in the background.
     */
    fun getAvailableDns(): List<DNS> {
        val localRet = getLocalProbedResult()
        if (!localRet.isAvailable) {        //从未探测过或近期启动无法输出结果则通知探测
            startHttpDnsAvailabilityProbe(*dnsArray)
            return emptyList()
        }
        val recodes = localRet.dnsProbeResults

        //统计本地结果中没有或已过期的结果
        val noProbeResultInLocal = dnsArray.filter { d -> !recodes.containKTX { it.type == d.type } }
        L.i("[HttpDNS] NoProbeResultInLocal >>> " + noProbeResultInLocal.joinToString { it.type })
        val expiredInLocal = dnsArray.filter { d ->
            recodes.containKTX { r ->
                r.type == d.type
                        && r.isExpired
            }
        }
        L.i("[HttpDNS] ExpiredInLocal >>> " + expiredInLocal.joinToString { it.type })
        // Sorted by ascending cost, so costs of 40 and 120 put the 40 ms resolver first;
        // Long.MAX_VALUE would only apply to a type without a record, which the filter already
        // excludes.
        val availableDns = dnsArray
            .filter { d ->
                recodes.containKTX { r ->
                    r.type == d.type
                            && r.isAvailable
                }
            }
            .sortedBy { d ->
                recodes.firstOrNull { it.type == d.type }?.cost ?: Long.MAX_VALUE
            }
        //过去未探测到或已过期的刷新探测结果
        if (noProbeResultInLocal.isNotEmpty() || expiredInLocal.isNotEmpty()) {
            // The two lists never share a type, because an expired type has a record and a missing
            // one has none, so no resolver is probed twice.
            startHttpDnsAvailabilityProbe(*noProbeResultInLocal.plus(expiredInLocal).toTypedArray())
        }
        L.i("[HttpDNS] AvailableDns >>> " + availableDns.joinToString { it.type })
        return availableDns
    }


    //查询本地最新结果并通知刷新过期缓存
    fun update() {
        // Makes the same refresh decisions as getAvailableDns without building a result list.
        val localRes = getLocalProbedResult()
        if (!localRes.isAvailable) {        //启动到现在从未探测过则通知探测
            startHttpDnsAvailabilityProbe(*dnsArray)
        } else {
            val recodes = localRes.dnsProbeResults

            //统计本地结果中没有或已过期的结果
            val noProbeResultInLocal =
                dnsArray.filter { d -> !recodes.containKTX { it.type == d.type } }
            val expiredInLocal = dnsArray.filter { d ->
                recodes.containKTX { r ->
                    r.type == d.type
                            && r.isExpired
                }
            }
            //过去未探测到或已过期的刷新探测结果
            if (noProbeResultInLocal.isNotEmpty() || expiredInLocal.isNotEmpty()) {
                startHttpDnsAvailabilityProbe(*noProbeResultInLocal.plus(expiredInLocal).toTypedArray())
            }
        }
    }


    /**
     * 中断探测线程。
     */
    fun stop() {
        // Does not wait for the thread; the probe body never checks the interrupt flag itself, so
        // whether it stops early depends on the lookups it is running.
        checkingThread?.interrupt()
    }
}
