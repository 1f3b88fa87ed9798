/*
 * Runs four connectivity probes at the same time: HTTP GETs to Baidu and Google, and pings to
 * Google and 1.1.1.1. Each probe blocks on its own thread, and a coroutine waits for it. start
 * begins the probes and a collecting job, then stores that job in mJob, whose setter cancels any
 * earlier run. stop cancels the run by clearing mJob. When the collecting job ends, its completion
 * handler cancels the probes. The four outcomes are sorted into one Result variant and handed to a
 * Callback on the main thread.
 */
package com.xyz.base.app.yesapi.nettest

import android.os.Handler
import android.os.Looper
import com.xyz.base.utils.L
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.android.asCoroutineDispatcher

class NetworkTest : CoroutineScope {

    /**
     * The context holds only the main-looper dispatcher and no Job, so each async and launch below
     * has no parent. Cancelling one of them does not reach the others, which is why the completion
     * handler cancels the probes itself.
     */
    override val coroutineContext: CoroutineContext = Handler(Looper.getMainLooper()).asCoroutineDispatcher()

    /**
     * Any assignment cancels the job it replaces. A second start cancels the first run and fires
     * its onCancel, and assigning null is how stop cancels.
     */
    private var mJob: Job? = null
        set(value) {
            field?.cancel()
            field = value
        }

    /**
     * 开始网络测试
     */
    fun start(callback: Callback) {
        // 百度http get
        val httpGetBaidu = asyncTest("get_baidu") { TestUtils.httpGet("https://www.baidu.com") }
        // 谷歌http get
        val httpGetGoogle = asyncTest("get_google") { TestUtils.httpGet("https://www.google.com") }
        // 谷歌ping
        val pingGoogle = asyncTest("ping_google") { TestUtils.ping("www.google.com", 3, true) }
        // 1.1.1.1 ping
        val ping1111 = asyncTest("ping_1.1.1.1") { TestUtils.ping("1.1.1.1", 3, true) }
        // The four probes are already running before this job starts. awaitAll returns their
        // results in argument order, and the index-based casts rely on that order.
        val job = launch {
            val awaitAll = awaitAll(httpGetBaidu, httpGetGoogle, pingGoogle, ping1111)
            val parse = parse(
                awaitAll[0] as TestResult.HttpGet,
                awaitAll[1] as TestResult.HttpGet,
                awaitAll[2] as TestResult.Ping,
                awaitAll[3] as TestResult.Ping
            )
            L.d("parsed result: $parse")
            callback.onResult(parse)
        }
        // Runs on every completion, including success, so the warning is also logged after a
        // normal result. Cancelling probes that have already finished has no effect. it is
        // non-null when the job was cancelled or threw, for example from stop, a later start, a
        // failed cast or an exception from onResult.
        job.invokeOnCompletion {
            L.w("cancel network test")
            httpGetBaidu.cancel()
            httpGetGoogle.cancel()
            pingGoogle.cancel()
            ping1111.cancel()
            if (it != null) { //协程被取消
                callback.onCancel()
            }
        }

        // Stored after the handler is registered. Going through the setter cancels any run still
        // in progress.
        mJob = job

        L.d("start network test")
    }

    // 在单独的线程中执行block，协程取消时中断该线程
    private inline fun <reified T> CoroutineScope.asyncTest(
        name: String,
        crossinline block: () -> T
    ): Deferred<T> = async {
        // The block runs on a newly created thread, so a blocking probe does not hold up the
        // main-thread dispatcher. The isActive check skips logging and resuming once the coroutine
        // has been cancelled.
        suspendCancellableCoroutine<T> { continuation ->
            val thread = thread(name = name) {
                val result = block()
                if (continuation.isActive) {
                    L.d("$name result: $result")
                    continuation.resume(result)
                }
            }
            // Interrupting only stops block early if it reacts to interruption. Otherwise the
            // thread runs on, and its result is dropped by the isActive check.
            continuation.invokeOnCancellation {
                L.w("interrupt thread: $thread")
                thread.interrupt()
            }
        }
    }

    /**
     * Setting null cancels the current job through the setter. Its completion handler then cancels
     * the probes and calls onCancel if the job had not finished yet.
     */
    fun stop() {
        mJob = null
        L.d("stop network test")
    }

    /**
     * False before the first start, after stop, and once the collecting job has completed.
     */
    fun isRunning(): Boolean = mJob?.isActive ?: false

    private fun parse(
        httpGetBaiduResult: TestResult.HttpGet,
        httpGetGoogleResult: TestResult.HttpGet,
        pingGoogleResult: TestResult.Ping,
        ping1111Result: TestResult.Ping
    ): Result {
        return when {
            // 网络正常
            (httpGetBaiduResult.success || httpGetGoogleResult.success)
                    && (pingGoogleResult.success || ping1111Result.success) -> {
                Result.Normal(httpGetBaiduResult, httpGetGoogleResult, pingGoogleResult, ping1111Result)
            }
            // DNS解析异常，IP地址可以通
            (pingGoogleResult.success || ping1111Result.success)
                    && (!httpGetBaiduResult.dnsSuccess && !httpGetGoogleResult.dnsSuccess) -> Result.DnsError(
                pingGoogleResult.target == null,
                httpGetBaiduResult,
                httpGetGoogleResult,
                pingGoogleResult,
                ping1111Result
            )
            // app网络不通（IP地址可通，HTTP不通）
            (pingGoogleResult.success || ping1111Result.success) -> Result.AppError(
                httpGetBaiduResult.exception,
                httpGetGoogleResult.exception,
                httpGetBaiduResult,
                httpGetGoogleResult,
                pingGoogleResult,
                ping1111Result
            )
            // 所有IP地址都不通，例如：断网，或者限制到局域网
            else -> Result.NetworkError(
                httpGetBaiduResult,
                httpGetGoogleResult,
                pingGoogleResult,
                ping1111Result
            )
        }
    }


    /**
     * Both methods are called on the main thread. A run normally ends in exactly one of them. An
     * exception thrown from onResult also leads to onCancel.
     */
    interface Callback {
        fun onCancel()
        fun onResult(result: Result)
    }

    sealed interface Result {

        /**
         * Set when the variant is constructed, after all probes have finished, not when the test
         * started.
         */
        val time: Long

        // 百度/Google http get测试结果
        val httpGetBaiduResult: TestResult.HttpGet
        val httpGetGoogleResult: TestResult.HttpGet
        // Google/1.1.1.1 ping测试结果
        val pingGoogleResult: TestResult.Ping
        val ping1111Result: TestResult.Ping

        // 返回4个测试的结果code，用_连接
        fun getCode(): String = arrayOf(
            httpGetBaiduResult.code,
            httpGetGoogleResult.code,
            pingGoogleResult.code,
            ping1111Result.code
        ).joinToString("_") { it.toInt().and(0xff).toString() }

        // 网络正常
        data class Normal(
            override val httpGetBaiduResult: TestResult.HttpGet,
            override val httpGetGoogleResult: TestResult.HttpGet,
            override val pingGoogleResult: TestResult.Ping,
            override val ping1111Result: TestResult.Ping
        ) : Result {
            /**
             * time is declared in the class body, so it is left out of equals, hashCode and copy.
             * Two results with the same probe results are equal, and copy() takes a fresh
             * timestamp.
             */
            override val time: Long = System.currentTimeMillis()

            /**
             * Each code goes through TestUtils.getBinaryString, unlike getCode, which writes the
             * low byte in decimal.
             */
            override fun toString(): String {
                return "Normal[" +
                        "httpGetBaiduResult=${TestUtils.getBinaryString(httpGetBaiduResult.code)}, " +
                        "httpGetGoogleResult=${TestUtils.getBinaryString(httpGetGoogleResult.code)}, " +
                        "pingGoogleResult=${TestUtils.getBinaryString(pingGoogleResult.code)}, " +
                        "ping1111Result=${TestUtils.getBinaryString(ping1111Result.code)}" +
                        "]"
            }
        }

        // 网络不通 所有ip都不通，例如断网或网络受限
        data class NetworkError(
            override val httpGetBaiduResult: TestResult.HttpGet,
            override val httpGetGoogleResult: TestResult.HttpGet,
            override val pingGoogleResult: TestResult.Ping,
            override val ping1111Result: TestResult.Ping
        ) : Result {
            override val time: Long = System.currentTimeMillis()

            override fun toString(): String {
                return "NetworkError[" +
                        "httpGetBaiduResult=${TestUtils.getBinaryString(httpGetBaiduResult.code)}, " +
                        "httpGetGoogleResult=${TestUtils.getBinaryString(httpGetGoogleResult.code)}, " +
                        "pingGoogleResult=${TestUtils.getBinaryString(pingGoogleResult.code)}, " +
                        "ping1111Result=${TestUtils.getBinaryString(ping1111Result.code)}" +
                        "]"
            }
        }


        // app网络不通 ip地址可以通，但是http不通
        data class AppError(
            val httpGetBaiduException: Throwable?,
            val httpGetGoogleException: Throwable?,
            override val httpGetBaiduResult: TestResult.HttpGet,
            override val httpGetGoogleResult: TestResult.HttpGet,
            override val pingGoogleResult: TestResult.Ping,
            override val ping1111Result: TestResult.Ping
        ) : Result {
            override val time: Long = System.currentTimeMillis()

            /**
             * The two HTTP exceptions are printed first, as their toString or null.
             */
            override fun toString(): String {
                return "AppError[" +
                        "httpGetBaiduException=${httpGetBaiduException}, " +
                        "httpGetGoogleException=${httpGetGoogleException}, " +
                        "httpGetBaiduResult=${TestUtils.getBinaryString(httpGetBaiduResult.code)}, " +
                        "httpGetGoogleResult=${TestUtils.getBinaryString(httpGetGoogleResult.code)}, " +
                        "pingGoogleResult=${TestUtils.getBinaryString(pingGoogleResult.code)}, " +
                        "ping1111Result=${TestUtils.getBinaryString(ping1111Result.code)}" +
                        "]"
            }
        }

        // DNS错误 ip地址可以通，但是域名解析失败
        data class DnsError(
            val system: Boolean, // ping google未得到目标地址时为true
            override val httpGetBaiduResult: TestResult.HttpGet,
            override val httpGetGoogleResult: TestResult.HttpGet,
            override val pingGoogleResult: TestResult.Ping,
            override val ping1111Result: TestResult.Ping
        ) : Result {
            /**
             * system is true when the Google ping had no target, set from pingGoogleResult.target
             * == null in parse.
             */
            override val time: Long = System.currentTimeMillis()

            override fun toString(): String {
                return "DnsError[" +
                        "system=${system}, " +
                        "httpGetBaiduResult=${TestUtils.getBinaryString(httpGetBaiduResult.code)}, " +
                        "httpGetGoogleResult=${TestUtils.getBinaryString(httpGetGoogleResult.code)}, " +
                        "pingGoogleResult=${TestUtils.getBinaryString(pingGoogleResult.code)}, " +
                        "ping1111Result=${TestUtils.getBinaryString(ping1111Result.code)}" +
                        "]"
            }
        }
    }
}
