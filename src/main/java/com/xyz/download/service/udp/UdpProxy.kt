package com.xyz.download.service.udp

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.xyz.base.app.yesapi.HttpException
import com.xyz.base.app.yesapi.YesApi
import com.xyz.base.service.ServiceProvider
import com.xyz.base.service.locate.api.getIpInfo
import com.xyz.base.utils.L
import com.xyz.base.utils.SysPropUtil
import com.xyz.base.utils.isIp
import com.xyz.udp.UdpProcessExecutor
import java.net.ServerSocket
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.system.measureTimeMillis
import okhttp3.Request
import okhttp3.internal.closeQuietly

/**
 * Udp 代理类
 */
class UdpProxy(private val context: Context, localPort: Int = 0, private val tag: String? = null) {

    /**
     * 远程地址的 port
     */
    var remotePort: Int = 0
        private set

    /**
     * 原始地址
     */
    var srcUrl: String? = null
        private set

    /**
     * Future of the loop task; stop() cancels it with interruption, so a pending Thread.sleep in
     * that loop throws and ends the task.
     */
    private var proxyThread: Future<*>? = null

    private val isCheckingProxyState = AtomicBoolean(false)
    /**
     * Starts at construction time, so the first check can run only after GAP_PROXY_CHECK has
     * passed since the object was created.
     */
    private val timeOfLastCheck = AtomicLong(System.currentTimeMillis())
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * 远程地址的 host
     */
    var remoteHost: String = ""
        private set

    /**
     * 线程池
     */
    private val executorService by lazy {
        Executors.newSingleThreadExecutor()
    }

    /**
     * 是否在运行的标志
     */
    private val isRunning = AtomicBoolean(false)

    /**
     * 本地监听端口
     */
    private val mLocalPort by lazy {
        localPort.let {
            if (it == 0) {
                // With port 0 the system assigns a free port; its number is read and the socket is
                // closed again so the proxy process can bind that port itself.
                ServerSocket(0).let { socket ->
                    socket.localPort.apply {
                        socket.close()
                    }
                }
            } else {
                it
            }
        }
    }

    val localPort: Int
        get() = mLocalPort

    private val proxyProcessExecutor by lazy {
        UdpProcessExecutor(context)
    }

    private val mOkHttpClient by lazy {
        YesApi.newDefaultOkHttpClientBuilder()
            .build()
    }

    /**
     * Set by the loop only after the first startup wait, and cleared by doStop(), so checks do
     * nothing before the proxy is up or after it is stopped.
     */
    private var doCheckProxyState: (() -> Boolean)? = null

    /**
     * Returns true only when a probe thread was actually launched; returns false when no probe is
     * installed, a probe is already running, the proxy is stopped, or the last probe began under
     * GAP_PROXY_CHECK ago.
     */
    fun checkProxyState(): Boolean {
        return if (doCheckProxyState == null) {
            false
        } else if (isCheckingProxyState.get()) {
            L.w("[$tag:$mLocalPort]Checking proxy state")
            false
        } else if (!isRunning.get()) {
            L.w("[$tag:$mLocalPort]Proxy is not running, do not check")
            false
        } else {
            val now = System.currentTimeMillis()
            if (now - timeOfLastCheck.get() < GAP_PROXY_CHECK) {
                false
            } else {
                Thread {
                    if (doCheckProxyState?.invoke() != true) {
                        val result = runCatching {
                            // Stopping the process makes waitForExit() in the loop return; because
                            // isRunning is still true, the loop then restarts the process.
                            proxyProcessExecutor.stop()
                        }
                        L.e("[$tag:$mLocalPort]Bad Proxy, destroy proxy process >>> ${result.isSuccess}")
                    } else {
                        L.i("[$tag:$mLocalPort]Good proxy !!")
                    }
                    isCheckingProxyState.set(false)
                }.start()
                L.d("[$tag:$mLocalPort]Start to check proxy state")
                isCheckingProxyState.set(true)
                timeOfLastCheck.set(now)
                true
            }
        }
    }

    /**
     * 停止代理
     */
    fun stop() {
        doStop()
    }

    /**
     * Shared by stop() and start(), so any earlier loop is cancelled and its probe is cleared
     * before a new one is set up.
     */
    private fun doStop() {
        isRunning.set(false)
        L.i("[$tag:$mLocalPort]set running >>> ${isRunning.get()}")
        proxyProcessExecutor.stop()
        proxyThread?.cancel(true)
        proxyThread = null
        doCheckProxyState = null
        L.i("[$tag:$mLocalPort]Stop proxy")
    }

    fun start(url: String, callback: Callback) {
        var cb: Callback? = callback
        this.srcUrl = url
        val uri = Uri.parse(url)
        // A non-blank system property other than "null" overrides the URL's host as the remote
        // address.
        val flag = SysPropUtil.get("persist.sys.udp_ip", "")
        val host = when {
            flag.isBlank() || "null".equals(flag, true) -> uri.host
            else -> flag
        }
        val port = uri.port
        val localHost = "127.0.0.1"
        val proxyUrl = url.replace(uri.authority ?: "", "127.0.0.1:${mLocalPort}", false)
            .replace("https", "http", false)
        doStop()
        // Only IP hosts are proxied; any other host falls through to the else branch, which
        // returns the original URL unchanged.
        if (null != host && host.isIp) {
            isRunning.set(true)
            // Probe: it sends a HEAD request to /alive on the local proxy. Any response counts as
            // alive, and so does an HttpException; any other throwable counts as dead.
            val checkAlive = {
                val okHttpClient = mOkHttpClient
                val localPort = mLocalPort
                val url =
                    "http://127.0.0.1:$localPort/alive?country=${getIpInfo(ServiceProvider.getLocateService())?.countryCode}&ip=${getIpInfo(ServiceProvider.getLocateService())?.query}"
                try {
                    val request = Request.Builder()
                        .url(url)
                        .addHeader("Connection", "close")
                        .head()
                        .build()
                    val response = okHttpClient.newCall(request).execute()
                    L.v("[$tag:$mLocalPort]Do http get by proxy >>> true, $url -> ${response.body?.string()}")
                    response.closeQuietly()
                    true
                } catch (e: Throwable) {
                    val isOk = e is HttpException
                    L.v("[$tag:$mLocalPort]Do http get by proxy >>> $isOk, $url -> $e")
                    isOk
                }
            }
            proxyThread = executorService.submit {
                // `this` is the UdpProxy instance here, so the loop body holds the proxy's monitor
                // for as long as the loop runs.
                synchronized(this) {
                    val state = isRunning.get()
                    L.i("[$tag:$mLocalPort][${this}] $host, $port, $localHost, $mLocalPort, $state")
                    while (isRunning.get()) {
                        val thread = Thread.currentThread()
                        L.v("[$tag:$mLocalPort][${this}]Proxy thread >>> $thread, isInterrupted: ${Thread.currentThread().isInterrupted}, isAlive: ${Thread.currentThread().isAlive}")
                        try {
                            val flag = SysPropUtil.get("persist.sys.udp_port", "")
                            // Without an override, remote port 8081 draws from 50011..50018, and
                            // every other port draws from 40011..40040. A new value is drawn on
                            // each restart.
                            remotePort = when {
                                flag.isBlank() || "null".equals(flag, true) -> {
                                    when (port) {
                                        8080 -> 40011..40040
                                        8081 -> 50011..50018
                                        else -> 40011..40040
                                    }.random()
                                }

                                else -> {
                                    // A non-numeric property throws here; the catch below logs it,
                                    // and the finally block still runs.
                                    flag.toInt()
                                }
                            }
                            remoteHost = host
                            val cost = measureTimeMillis {
                                proxyProcessExecutor.start(host, remotePort, localHost, mLocalPort)
                            }
                            L.v("[$tag:$mLocalPort][${this}]Start proxy process >>> cost=$cost, remoteHost=$host, remotePort=$remotePort, localHost=$localHost, localPort=$mLocalPort, ${proxyProcessExecutor.process}")
                        } catch (_: InterruptedException) {
                            L.w("[$tag:$mLocalPort]${Thread.currentThread()} interrupted")
                        } catch (e: Exception) {
                            L.wtf("[$tag:$mLocalPort]${Thread.currentThread()} err >>> $e")
                        } finally {
                            proxyProcessExecutor.process?.errorStream?.let { element ->
                                val reader = element.bufferedReader()
                                // Blocks until the process writes a line or closes stderr, so the
                                // callback below waits for startup output.
                                var log = reader.readLine()
                                while (log != null) {
                                    L.d("[$tag:$mLocalPort]Proxy Log >>> $log")
                                    // stop reading the process log once the key derivation line shows up
                                    if (Regex("\\d+?/\\d+?/\\d+? \\d+?:\\d+?:\\d+? key derivation done").matches(log)) {
                                        break
                                    }
                                    log = reader.readLine()
                                }
                            }
                            // cb is cleared after the first post, so the callback fires once per
                            // start() even though the loop can restart the process many times.
                            cb?.let { callback ->
                                handler.post {
                                    callback.onGotProxyUrl(proxyUrl)
                                }
                                cb = null
                            }
                            // Gives the process a short delay after the URL is published before
                            // liveness probes are enabled.
                            Thread.sleep(500L)
                            L.i("[$tag:$mLocalPort]Wait for ${proxyProcessExecutor.process} exit.")
                            this.doCheckProxyState = checkAlive
                            // stderr stays open and is drained, so the proxy's later log lines
                            // neither fail nor block its writes
                            runCatching { proxyProcessExecutor.process?.errorStream?.bufferedReader()?.forEachLine { } }
                            // Blocks until the process ends, either by itself or through stop()
                            // from doStop() or from a failed probe.
                            L.w("[$tag:$mLocalPort]${proxyProcessExecutor.process} exit >>> ${proxyProcessExecutor.waitForExit()}")
                            // Leaves the loop only after stop(); otherwise control returns to the
                            // top and relaunches the process.
                            if (!isRunning.get()) {
                                L.e("[$tag:$mLocalPort]Running flag is false, stop proxy process")
                                proxyProcessExecutor.stop()
                                break
                            }
                        }
                    }
                }
            }
        } else {
            L.v("[$tag:$mLocalPort]Can't agent this url because its host does not a ip>>> $url")
            cb?.let { callback ->
                handler.postDelayed({
                    // The callback is posted with a short delay, so it still runs after start()
                    // returns, on the main thread, just as in the proxied case.
                    callback.onGotProxyUrl(url)
                }, 16L)
                cb = null
            }
        }
    }

    override fun toString(): String {
        // Gives each instance a short identity for the loop's log lines.
        return "${javaClass.simpleName}@${Integer.toHexString(hashCode())}"
    }

    interface Callback {
        fun onGotProxyUrl(proxyUrl: String)
    }

    companion object {
        /**
         * Ten seconds, in milliseconds, between the starts of two liveness probes.
         */
        const val GAP_PROXY_CHECK = 10 * 1000L
    }

}
