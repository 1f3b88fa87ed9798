/*
 * Runs an external proxy binary as a child process that links a remote host:port to a local
 * host:port. The binary's path is resolved once, on first use, by searching candidate directories
 * in order. Each start first stops any earlier process. The pid of a launched process is added to
 * a shared-preferences string set and removed again when that process is stopped. startProcess and
 * stop are synchronized on the instance.
 */
package com.xyz.download.service.udp

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.edit
import com.facebook.soloader.SoLoader
import com.xyz.base.utils.Logger
import java.io.File
import java.util.regex.Pattern

/**
 * UDP 代理进程执行器
 */
class UdpProcessExecutor(private val context: Context) {
    private var currentProcess: Process? = null
    private val proxyFile by lazy {
        val dataDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.dataDir
        } else {
            context.filesDir.parentFile
        }
        Logger.debug("data dir >>> $dataDir")

        // 递归查找 libproxyv2（忽略扩展名）
        fun findProxyFile(file: File): File? {
            // The match uses the name without its extension, so a file with or without a suffix
            // matches; the search is depth-first and returns the first hit.
            if (file.nameWithoutExtension == "libproxyv2") return file

            val fs = file.listFiles()
            // listFiles gives null for a plain file or an unreadable directory, which ends the
            // recursion on that branch.
            if (fs.isNullOrEmpty()) return null

            for (cf in fs) {
                val r = findProxyFile(cf)
                if (r != null)
                    return r
            }

            return null
        }
        // Each directory is paired with an action that runs just before that directory is
        // searched; list order sets the search priority.
        val dirs = listOf(
            File(dataDir, "lib-main") to {
                SoLoader.init(context, 0);
            },
            File(File(context.packageCodePath).parentFile, "lib") to {},
            File(dataDir, "lib") to {},
        )
        Logger.v("file dir >>> \n${dirs.joinToString("\n")}")

        // Once a directory yields the file, the actions of later directories never run.
        for ((d, b) in dirs) {
            b()

            val r = findProxyFile(d)
            Logger.v("findProxyFile >>> $d -> $r")
            if (r != null)
                return@lazy r
        }

        Logger.debug("Proxy file is null")
        null
    }

    /**
     * Parses the pid from Process.toString(); for example "Process[pid=1234, hasExited=false]"
     * gives 1234, and no match leaves -1.
     */
    private fun getPid(process: Process): Int {
        var pid = -1
        try {
            val pattern = Pattern.compile(".+\\[pid=([0-9]+).*]")
            val matcher = pattern.matcher(process.toString())

            if (matcher.find()) {
                pid = matcher.group(1).toInt()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        return pid
    }

    private val startedProcessPidSp: SharedPreferences by lazy {
        context.getSharedPreferences("started_proxy", Context.MODE_PRIVATE)
    }

    private fun destroyProcess(process: Process) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // waitFor below blocks until the process exits, and its exit code is logged.
            process.destroyForcibly()
        } else {
            process.destroy()
        }
        try {
            Logger.warn("Destroy process >>> $process, ${process.waitFor()}")
        } catch (e: Exception) {
            Logger.warn("Destroy process >>> $e")
        }
    }

    private fun stopCurrentProcess() {
        currentProcess?.let { process ->
            destroyProcess(process)

            // The stored set is copied before editing so the set returned by getStringSet is not
            // changed in place.
            val sets: MutableSet<String> = startedProcessPidSp.getStringSet("pid", mutableSetOf())?.toMutableSet() ?: mutableSetOf()
            sets.remove(getPid(process).toString())
            startedProcessPidSp.edit { putStringSet("pid", sets) }

            Logger.debug("[" + hashCode() + "]Stop current process >>> $process")
        }
        // Cleared even when there was no process, so later calls see no current process.
        currentProcess = null
    }

    fun getProcess(): Process? {
        return currentProcess
    }

    /**
     * 启动UDP代理进程
     *
     * @param remoteHost 远程主机
     * @param remotePort 远程端口
     * @param localHost  本地主机
     * @param localPort  本地端口
     */
    @Synchronized
    fun startProcess(remoteHost: String, remotePort: Int, localHost: String, localPort: Int) {
        // 先停止当前进程
        stopCurrentProcess()

        val cmdList = listOf(
            proxyFile.toString(),
            "-r", "$remoteHost:$remotePort",
            "-l", "$localHost:$localPort",
            "-nocomp"
        ).toTypedArray()

        // exec(String) splits this string on whitespace, giving e.g. "<path> -r host:5000 -l
        // localhost:6000 -nocomp" as six arguments.
        val cmd = cmdList.joinToString(" ")
        Logger.info("start cmm >>> $cmd")

        // A failed exec is logged and leaves currentProcess null.
        currentProcess = runCatching { Runtime.getRuntime().exec(cmd) }.onFailure {
            Logger.error("process fail >>> $it")
        }.getOrNull()

        Logger.info("process started >>> $currentProcess")
        // A failed launch leaves no process and no pid to record.
        currentProcess ?: return

        startedProcessPidSp.run {
            val sets: MutableSet<String> = getStringSet("pid", mutableSetOf())?.toMutableSet() ?: mutableSetOf()
            // If the pid cannot be parsed, "-1" is stored.
            sets.add(getPid(currentProcess!!).toString())
            edit { putStringSet("pid", sets) }
        }
    }

    /**
     * 停止当前进程
     */
    @Synchronized
    fun stop() {
        stopCurrentProcess()
    }

    @Throws(InterruptedException::class)
    fun waitForProcess(): Int {
        // Blocks until the current process exits; returns -1 when there is none.
        return currentProcess?.waitFor() ?: -1
    }
}
