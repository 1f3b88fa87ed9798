/*
 * Starts an external UDP proxy process through UdpProcessExecutor, pointing it at a remote host
 * and port and at a free local loopback port. start then blocks while it reads the process's
 * stderr, until a "key derivation done" line appears or the stream ends. After that, a background
 * thread drains stderr and waits for the process to exit, and iStarted reports whether that thread
 * is still alive. stop clears the host, port and local port and interrupts the waiter.
 */
package com.xyz.udp

import android.content.Context
import com.xyz.base.utils.L
import com.xyz.base.utils.kt.isNotNull
import com.xyz.download.service.udp.UdpProcessExecutor
import java.net.ServerSocket
import kotlin.concurrent.thread

class UdpProxy(context: Context, private val logEnable: Boolean = false) {

    private val mUdpProcessExecutor = UdpProcessExecutor(context)

    private var mWaitingThread: Thread? = null
        /**
         * Replacing the waiter interrupts the previous one, including when stop sets it to null;
         * the lock matches the synchronized(this) check inside the waiter.
         */
        @Synchronized set(value) {
            field?.interrupt()
            field = value
        }

    private var mCurrentRemoteHost: String? = null
    private var mCurrentRemotePort: Int? = null
    private var mLocalProxyPort: Int? = null

    private fun obtainLocalPort(): Int {
        // Binding port 0 makes the OS pick a free port; the socket is closed so the proxy process
        // can bind that number itself.
        return ServerSocket(0).let {
            val result = it.localPort
            it.close()
            result
        }
    }

    fun stop() {
        mUdpProcessExecutor.stop()
        mCurrentRemoteHost = null
        mCurrentRemotePort = null
        mLocalProxyPort = null
        mWaitingThread = null
    }

    fun start(remoteHost: String, remotePort: Int): Boolean {
        // A repeated call with the current host and port returns true without consulting iStarted
        // or launching a new process.
        if (remoteHost == mCurrentRemoteHost
            && remotePort == mCurrentRemotePort
        ) {
            return true
        }
        val localProxyPort = obtainLocalPort()
        // Recorded before the launch, so it is set even when no process is returned.
        mLocalProxyPort = localProxyPort
        val process: Process? =
            mUdpProcessExecutor.run { startProcess(remoteHost, remotePort, "127.0.0.1", localProxyPort); getProcess() }
        if (process != null) {
            mCurrentRemoteHost = remoteHost
            mCurrentRemotePort = remotePort
            process.errorStream.let { inputStream ->
                inputStream.bufferedReader().also {
                    // A failed read counts as end of stream.
                    var readLine = runCatching {
                        it.readLine()
                    }.getOrNull()
                    if (readLine != null) {
                        // Read the proxy's output until it reports that key derivation is done
                        while (readLine != null) {
                            if (logEnable) {
                                L.d("$process Proxy Log >>> $readLine")
                            }
                            // The whole line must match: slash-separated digits, a space,
                            // colon-separated digits, then the phrase.
                            if (Regex("\\d+?/\\d+?/\\d+? \\d+?:\\d+?:\\d+? key derivation done").matches(readLine)) {
                                break
                            }
                            val result = runCatching {
                                it.readLine()
                            }
                            // A failed read sleeps 500 ms, then yields null and ends the loop.
                            if (result.isFailure) {
                                Thread.sleep(500)
                            }
                            readLine = result.getOrNull()
                        }
                    } else {
                        // An empty or unreadable stderr still waits 500 ms before returning.
                        Thread.sleep(500)
                    }
                }
            }
            mWaitingThread = thread {
                // stderr stays open and is drained, so the proxy's later log lines neither fail nor
                // block its writes
                runCatching { process.errorStream.bufferedReader().forEachLine { } }
                runCatching {
                    process.waitFor()
                }
                // A waiter replaced by a later start leaves the newer one in place
                synchronized(this) { if (mWaitingThread === Thread.currentThread()) mWaitingThread = null }
            }
        }
        // True exactly when the executor produced a process.
        return process.isNotNull()
    }

    fun iStarted(): Boolean {
        // False before any start, after stop, and once the waiter has finished.
        return mWaitingThread?.isAlive ?: false
    }

    fun getRemoteHost(): String? {
        return mCurrentRemoteHost
    }

    fun getRemotePort(): Int? {
        return mCurrentRemotePort
    }

    fun getLocalProxyPort(): Int? {
        return mLocalProxyPort
    }


}
