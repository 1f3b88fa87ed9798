/*
 * Builds device identifiers and descriptive strings from CpuUtil.getCpuInfo and android.os.Build
 * fields. deviceTagV2 and deviceUUID are computed once, lazily, on first access; deviceTagV2 also
 * folds in deviceTag, so its Build values are read at that moment. The other properties are
 * getters that re-read Build or system properties on each access, and getUserAgent combines
 * several of them with the MAC address into a browser-style string.
 */
package com.xyz.base.app.svc

import android.content.Context
import android.os.Build
import com.xyz.base.utils.CpuUtil
import com.xyz.base.utils.DeviceUtil
import com.xyz.base.utils.EncodeUtil
import com.xyz.base.utils.PackageUtils
import com.xyz.base.utils.SysPropUtil
import java.util.Locale
import java.util.regex.Pattern

object SvcHelper {

    val deviceTagV2 by lazy {
        // Tabs are removed and ": " collapsed so lines read like "processor:0", which the split
        // pattern below depends on.
        val t = CpuUtil.getCpuInfo().replace("\t", "").replace(": ", ":")

        val preTagV2 = EncodeUtil.md5Encode32("none")

        // When the text opens with a Processor line, that line alone feeds preTag and is kept out
        // of the block list.
        val processorListStartIndex = t.startsWith("Processor")
        fun createPreTag(): String {
            // 处理前期tag
            return if (processorListStartIndex) {
                t.split("\n", limit = 2)[0]
            } else {
                preTagV2
            }
        }

        // First 6 hex characters of the hash of that line, or of the fixed fallback hash when
        // there is none.
        val preTag = EncodeUtil.md5Encode32(createPreTag()).substring(0, 6)

        fun createCpuInfoList(): List<String> {
            // Everything after the leading "Processor" line, split into blocks
            return (if (processorListStartIndex) {
                t.split("\n", limit = 2)[1]
            } else {
                t
            }).split("\n\n")
        }

        val cpuInfoList = createCpuInfoList()

        val cpuInfoStringForProcessorItem = cpuInfoList.let {
            // All blocks but the last are trimmed and joined with no separator; with only one
            // block this is empty.
            val sub = it.subList(0, it.lastIndex)
            sub.joinToString("") { one -> one.trim() }
        }

        // Splitting on each processor:N line gives one chunk per core; dropWhile removes the empty
        // chunk before the first marker.
        val listItemProcessor = cpuInfoStringForProcessorItem.split(Pattern.compile("processor:.*\n"))
            .dropWhile { one ->
                one.trim().isBlank()
            }
        val tagsFromListItemProcessor = listItemProcessor.mapIndexed { index, s ->
            val md5 = EncodeUtil.md5Encode32(s)
            val fromIndex = md5.length / 2
            // Each processor block takes a 4-character window around the middle of its
            // 32-character hash, shifted right by its index. For index 0 that is characters 14 to
            // 17; the shift starts over after index 14, where the window would run past the end.
            md5.substring(fromIndex - 2 + index % 15, fromIndex + 2 + index % 15)
        }

        val lastItem = cpuInfoList.last().split("\n").map {
            it.trim()
        }

        val tagAfterProcessorLayer = lastItem.run {
            // Keeps lines up to the last one not starting with serial, ignoring case, so trailing
            // serial lines stay out of the hash; if all lines are serial lines the list is empty.
            val index = indexOfLast { !it.startsWith("serial", true) }
            if (index < 0) {
                listOf()
            } else {
                subList(0, index + 1)
            }
        }.let { list ->
            val fromList = list.joinToString("")
            val md5 = EncodeUtil.md5Encode32(fromList)
            md5.substring(md5.length - 6, md5.length)
        }

        // The inclusive range 9..24 takes 16 characters of the hash of the Build-based deviceTag.
        val serliaTagLayer = EncodeUtil.md5Encode32(deviceTag).run {
            substring(9..24)
        }

        // Example: with 2 processor chunks the result has five groups of 6, 4, 4, 6 and 16
        // characters, joined by dashes and uppercased.
        listOf(
            preTag,
            *tagsFromListItemProcessor.toTypedArray(),
            tagAfterProcessorLayer,
            serliaTagLayer,
        ).joinToString("-") { it }.uppercase()
    }

    val deviceUUID by lazy {
        val info = CpuUtil.getCpuInfo()
        // The value after the first colon of the first serial line must have more than 2 distinct
        // characters, otherwise the id is an empty string.
        val hardwareItem = info.split("\n+".toRegex()).firstOrNull {
            it.startsWith("serial", true)
        }
        val chars = hardwareItem?.split(":")?.get(1).orEmpty()
        if (chars.toSet().size > 2) {
            // Hash of the whole info with its line breaks removed.
            EncodeUtil.md5Encode32(info.split("\n+".toRegex()).joinToString(""))
        } else {
            ""
        }.uppercase()
    }

    /**
     * Read again on each access; also supplies the last group of deviceTagV2.
     */
    val deviceTag: String
        get() = "${Build.MANUFACTURER}_${Build.BRAND}_${Build.MODEL}_${Build.DEVICE}_${Build.BOARD}"


    val software: String
        get() = "${Build.DEVICE}_${Build.TYPE}_${Build.VERSION.RELEASE}_${Build.VERSION.INCREMENTAL}_${Build.TIME}"


    val hardware: String
        get() = "${Build.DEVICE}-${Build.BOARD}"


    val model: String
        get() = Build.MODEL

    val manufacturer: String
        get() = Build.MANUFACTURER

    /**
     * Read through SysPropUtil with NONE passed as the default.
     */
    val areaCode: String
        get() = SysPropUtil.get("persist.sys.svi.areacode", "NONE")


    fun getUserAgent(context: Context?): String {

        val builder = StringBuilder()

        // Colons are stripped from the MAC; with a null context the package name and version
        // render as the text null.
        builder.append("Mozilla/5.0 ")
            .append("(Linux; Android ${Build.VERSION.RELEASE}; ${Locale.getDefault().country}; ${model}; ${software}; ${
                DeviceUtil.getMac()
                    .replace(":", "")
            }) 4.10.0 ${context?.packageName}/${context?.let { PackageUtils.getPackageVersionName(it) }}")

        return builder.toString()
    }

    /**
     * Constant 1 on every access.
     */
    val userType: Int
        get() = 1


}
