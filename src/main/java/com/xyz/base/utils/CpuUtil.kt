package com.xyz.base.utils

import java.io.File

object CpuUtil {

    /** The text of /proc/cpuinfo, empty when it can't be read. */
    fun getCpuInfo(): String = runCatching { File("/proc/cpuinfo").readText() }.getOrDefault("")
}
