/*
 * Divides a file download into numbered byte ranges, each with its own temp file path under dir
 * and an optional MD5. splitRangeByTaskInfo is the entry point. It returns one whole-file range
 * when the server does not accept ranges or the size is not positive. Otherwise the URL's
 * verification strategy picks between ranges listed in a ".jm" sidecar file, which carry MD5s, and
 * fixed RANGE_SIZE chunks. splitRangeByJmFile returns null when it yields no usable line, and the
 * caller then falls back to the fixed split.
 */
package com.xyz.download.service.dowloader

import androidx.core.net.toUri
import com.xyz.base.utils.L
import com.xyz.download.service.Utils
import com.xyz.download.service.Utils.RangeVerificationStrategy
import com.xyz.download.service.bean.IDownloadDispatch
import com.xyz.download.service.http.okhttpClientBuilder
import com.xyz.download.service.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * 文件按照范围下载中结构体
 * rangeStart:下载的起始位置
 * rangeEnd:下载的结束位置，闭区间，能取到该位置的字节
 * rangeSize: rangeEnd - rangeStart + 1
 */
data class DownloadRange(
    val originalUrl: String,
    val rangeStart: Long,
    val rangeEnd: Long,        // 下载结束位置，闭区间
    val rangeSize: Long,
    val index: Int,
    val rangeTmpFile: String,
    val rangeMd5: String?,
) {
    companion object {
        /**
         * 10 MiB, that is 10,485,760 bytes; as an Int it is widened to Long when mixed with
         * fileSize.
         */
        const val RANGE_SIZE = 10 * 1024 * 1024

        suspend fun splitRangeByTaskInfo(
            url: String,
            data: IDownloadDispatch,
            dir: String,
            fileInfo: FileDownloadTask.FileInfo,
        ): List<DownloadRange> {
            // The fallback range has index 0, no MD5 and rangeEnd equal to the size. For example,
            // size -1 gives rangeEnd -1 and rangeSize 0, which toRangeString renders as "0-".
            if (!fileInfo.acceptRange || fileInfo.size <= 0) {
                return mutableListOf(
                    DownloadRange(
                        data.fileUrl,
                        0,
                        fileInfo.size,
                        fileInfo.size + 1L,
                        0,
                        "$dir/${FileUtil.generateFileName(data.fileUrl)}-0.tmp",
                        null
                    )
                )
            }
            // Only the ".jm" branches can yield null here; the other branches return directly, so
            // the elvis covers an empty or failed sidecar.
            return (when (Utils.getRangeVerificationStrategy(url)) {
                RangeVerificationStrategy.CHECK_MD5_EACH_RANGE -> {
                    splitRangeByJmFile(url, data, dir)
                }

                RangeVerificationStrategy.CHECK_MD5_EACH_RANGE_IF_SIZ_GREATER_THAN_500MB -> {
                    // 500 * 1024 * 1024 = 524,288,000, which still fits in an Int.
                    if (fileInfo.size > 500 * 1024 * 1024) {
                        splitRangeByJmFile(url, data, dir)
                    } else {
                        return splitRangeDefault(fileInfo, data, dir)
                    }
                }

                RangeVerificationStrategy.NO_CHECK -> {
                    return splitRangeDefault(fileInfo, data, dir)
                }
            } ?: splitRangeDefault(fileInfo, data, dir))
        }

        private suspend fun splitRangeByJmFile(
            url: String,
            data: IDownloadDispatch,
            dir: String,
        ): List<DownloadRange>? {
            // 每行格式为 "start-end,md5"
            val rangeMd5Map: Map<String, String> = withContext(Dispatchers.IO) {
                try {
                    // Appends ".jm" to the encoded path while keeping the query, so "/a.apk?x=1"
                    // becomes "/a.apk.jm?x=1".
                    val urlDotJm = url.toUri().let {
                        it.buildUpon().encodedPath("${it.encodedPath}.jm").build().toString()
                    }
                    val request = Request.Builder()
                        .url(urlDotJm)
                        .build()
                    val call = okhttpClientBuilder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .build()
                        .newCall(request)
                    val response = call.execute()
                    // Any status other than 200 yields an empty map, which leads to the default
                    // split.
                    if (response.code == 200) {
                        val jmText: String? = response.body?.string()
                        if (jmText != null) {
                            val list = jmText.lines().filterNot { it.isBlank() }
                            L.i("filtered response.body: \n${list.joinToString("\n")}")
                            list.associate { line: String ->
                                val split: List<String> = line.split(",")
                                // A line without a comma throws here, and the catch below then
                                // empties the whole map. Fields after the second comma are
                                // ignored, and a duplicate key keeps its last value.
                                split[0] to split[1]
                            }
                        } else mapOf()
                    } else mutableMapOf()
                } catch (e: Exception) {
                    // Any exception, whether from the network, the timeouts or the parsing, is
                    // logged and treated as "no sidecar".
                    L.w(e.stackTraceToString()); mutableMapOf()
                }
            }
            /**
             * rangeList: 这里的数据来源于 ".jm" 文件
             */
            val rangeList = mutableListOf<Triple<Long, Long, String>>()
            // associate keeps insertion order, so range indexes follow the line order of the
            // sidecar. For example, key "0-9" gives start 0, end 9 and size 10. Keys whose start
            // or end is not a number are dropped silently.
            rangeMd5Map.forEach { key ->
                val split = key.key.split("-")
                val start = split.getOrNull(0)?.toLongOrNull()
                val end = split.getOrNull(1)?.toLongOrNull()
                if (start != null && end != null) {
                    rangeList.add(Triple(start, end, key.value))
                }
            }
            L.d("rangeList($rangeList) by rangeMd5Map($rangeMd5Map) is empty: ${rangeList.isEmpty()}")
            return if (rangeList.isEmpty()) {
                null
            } else {
                // The list index becomes both the range index and the "-index.tmp" suffix.
                rangeList.mapIndexed { index, rangeInfo ->
                    DownloadRange(
                        data.fileUrl,
                        rangeInfo.first,
                        rangeInfo.second,
                        rangeInfo.second - rangeInfo.first + 1,
                        index,
                        "$dir/${FileUtil.generateFileName(data.fileUrl)}-${index}.tmp",
                        rangeInfo.third
                    )
                }
            }
        }

        private fun splitRangeDefault(
            fileInfo: FileDownloadTask.FileInfo,
            data: IDownloadDispatch,
            dir: String,
        ): List<DownloadRange> {
            val fileSize = fileInfo.size
            L.i("fileSize = $fileSize  RANGE_SIZE $RANGE_SIZE")
            /**
             *  fileSize > RANGE_SIZE :
             *   totalRange= (x + y - 1)/y (向上取整算法, 用于计算ranges的总个数)
             *  fileSize <= RANGE_SIZE :
             *   totalRange=1
             */
            val totalRange: Long = (fileSize + RANGE_SIZE - 1) / RANGE_SIZE
            L.i("totalRange =" + totalRange)
            /**
             *   [rangeStart, rangeEnd]
             */
            return (1..totalRange).mapIndexed { index, chunkNumber ->
                val rangeStart = (chunkNumber - 1) * RANGE_SIZE
                var rangeEnd = chunkNumber * RANGE_SIZE
                // The last chunk is clamped to the final byte. For 25 MiB, chunk 3 spans
                // 20,971,520 to 26,214,399, which is 5,242,880 bytes. A file of exactly 10 MiB
                // also hits this branch and ends at 10,485,759.
                if (rangeEnd >= fileSize) {
                    rangeEnd = fileSize - 1
                } else {
                    // rangeEnd 为闭区间，取下一段起点的前一个字节
                    rangeEnd -= 1
                }
                DownloadRange(
                    data.fileUrl,
                    rangeStart,
                    rangeEnd,
                    rangeEnd - rangeStart + 1L,
                    index,
                    "$dir/${FileUtil.generateFileName(data.fileUrl)}-${index}.tmp",
                    null
                )
            }
        }
    }

    /**
     * Gives "start-end", such as "0-10485759". A negative end leaves the end open, as in "0-".
     */
    fun toRangeString() = "$rangeStart-${if (rangeEnd < 0) "" else "$rangeEnd"}"
}
