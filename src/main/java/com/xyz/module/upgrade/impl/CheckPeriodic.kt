/*
 * Polls the update server for a package's latest version in an endless coroutine loop and records
 * how each request went. Every round builds a new OkHttp client whose event listener fills the
 * local requestTime and requestList, then creates a proxied AppService over that client and
 * fetches the app list. Once the response or error arrives, the timings are stored in a collected
 * API-call record and committed. Only after that commit is the outcome passed to the Upgrade
 * callbacks, and a version that is found goes on to the upgrade's version verifier.
 */
package com.xyz.module.upgrade.impl

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import com.xyz.base.app.rx.await
import com.xyz.base.app.yesapi.IEventListener
import com.xyz.base.service.ServiceHandler
import com.xyz.base.service.ServiceProvider
import com.xyz.base.service.app.api.AppService
import com.xyz.base.utils.L
import com.xyz.collect.CollectManager
import com.xyz.collect.CollectedData
import com.xyz.collect.CollectedResult
import com.xyz.collect.TYPE_API_CALL
import com.xyz.collect.Utils
import com.xyz.collect.edit
import com.xyz.module.upgrade.Upgrade
import com.xyz.module.upgrade.Version
import io.reactivex.Flowable
import kotlinx.coroutines.delay
import okhttp3.Call
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * initialDelay and interval are counts in timeUnit and are turned into milliseconds before each
 * delay. packageName is used both as the queried bundle id and as the id passed to the callbacks.
 */
class CheckPeriodic(private val packageName: String, private val initialDelay: Long, private val interval: Long, private val timeUnit: TimeUnit) : Upgrade.Checker {
    override suspend fun start(context: Context, upgrade: Upgrade) {
        delay(timeUnit.toMillis(initialDelay))
        while (true) {
            upgrade.onRequestVersionBegin(packageName)
            kotlin.runCatching {
                val bundle = Bundle()
                val requestList = ArrayList<Bundle>()
                // Sum of the durations of the calls that have ended or failed. For example, a 120
                // ms call followed by an 80 ms retry gives 200, while totalTime also counts the
                // gaps between the calls.
                var requestTime = 0L
                val retrofitBuilder = ServiceProvider.newRetrofitBuilder(ServiceProvider.application)
                // Records timing, DNS results and status code of every HTTP call made for this request
                val okHttpClientBuilder = ServiceProvider.eventListener(ServiceProvider.newOkHttpClientBuilder(ServiceProvider.application), object : IEventListener {
                    // Holds the bundle of the call in progress. It is set in callStart and cleared
                    // by the end closure, so header and DNS events that arrive when no call is in
                    // progress are dropped.
                    var mCallData: Bundle? = null
                    var mOnCallEnd: (() -> Unit)? = null
                    override fun callEnd(call: Call) {
                        mOnCallEnd?.invoke()
                    }

                    override fun callFailed(call: Call, ioe: IOException) {
                        mCallData?.let {
                            edit(it) {
                                fail(ioe)
                            }
                        }
                        mOnCallEnd?.invoke()
                    }

                    override fun callStart(call: Call) {
                        val b = Bundle()
                        val startTime = SystemClock.elapsedRealtime()
                        // This closure captures startTime and runs from either callEnd or
                        // callFailed. It adds the bundle to requestList and then nulls itself, so
                        // a second end event for the same call adds nothing.
                        mOnCallEnd = {
                            val end = SystemClock.elapsedRealtime()
                            val time = end - startTime
                            requestTime += time

                            edit(b) {
                                this.bundle.putLong("time", time)
                                this.bundle.putString("url", call.request().url().toString())
                            }
                            requestList.add(b)
                            mOnCallEnd = null
                            mCallData = null
                        }
                        mCallData = b
                    }

                    override fun responseHeadersEnd(call: Call, response: Response) {
                        mCallData?.let {
                            edit(it) {
                                this.bundle.putInt("code", response.code())
                            }
                        }
                    }

                    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
                        mCallData?.let { b ->
                            edit(b) {
                                // hostAddress can be null, and filterIsInstance drops those
                                // entries. If no address remains, the "dns" key is left out.
                                val hosts = inetAddressList.map { it.hostAddress }.filterIsInstance<String>()
                                if (hosts.isNotEmpty()) {
                                    this.bundle.putStringArrayList("dns", Utils.toArrayList(hosts))
                                }
                            }
                        }
                    }
                })
                L.i("clazz is ${AppService::class.java} ")
                // The proxy is created while holding a lock on the ServiceProvider class object.
                // Each service it makes is built from okHttpClientBuilder, so the listener above
                // sees its calls.
                val service = synchronized(ServiceProvider::class.java) {
                    Proxy.newProxyInstance(
                            AppService::class.java.classLoader,
                            arrayOf(AppService::class.java),
                            ServiceHandler(ServiceProvider.application, AppService::class.java, { url: String ->
                                retrofitBuilder.baseUrl(url).client(okHttpClientBuilder.build()).build().create(AppService::class.java)
                            }, null, 3)
                    ) as AppService
                }
                // The start timestamp is taken when the Flowable emits. totalTime measures from
                // then until the result, or the error, is mapped.
                Flowable.just(SystemClock.elapsedRealtime())
                        .flatMap { start ->
                            service.getAppListByBundleId2(packageName)
                                    .map {
                                        edit(bundle) { success() }
                                        Result.success(it)
                                    }.onErrorReturn {
                                        // Turning the error into a failure Result lets the next
                                        // map still write the timings and commit the record. The
                                        // failure is rethrown later by the second getOrThrow.
                                        Result.failure(it)
                                    }.map { result ->
                                        edit(bundle) {
                                            this.bundle.putLong("requestTime", requestTime)
                                            this.bundle.putLong("totalTime", SystemClock.elapsedRealtime() - start)
                                            if (requestList.isNotEmpty()) {
                                                this.bundle.putParcelableArrayList("requests", Utils.toArrayList(requestList))
                                            }
                                        }
                                        val data = CollectedData(CollectedData.CREATOR.TYPE_API_CALL, "self_upgrade", bundle)
                                        CollectManager.commit(data)
                                        CollectedResult(result, data)
                                    }
                        }.await().getOrThrow().result.getOrThrow()
            }.onSuccess {
                // Only the first entry of the result list is used. The callback gets null when
                // that list is empty.
                upgrade.onRequestVersionEnd(it.data.result.firstOrNull()?.let { bean -> Version.toVersion(bean) })
                val version = it.data.result.firstOrNull()?.let { bean ->
                    Version.toVersion(bean)
                }
                L.d("version >>> $version")
                // The verifier is called only when a version was parsed, and it receives the same
                // Upgrade instance.
                if (version != null) {
                    upgrade.versionVerifier.verify(context, version, upgrade)
                }
            }.apply {
                // Failures from the request, the rethrown Result and the proxy setup end up here.
                // Exceptions thrown inside the onSuccess block are not caught and leave the loop.
                exceptionOrNull()?.let {
                    upgrade.onRequestVersionFail(it)
                }
            }

            // The wait starts after a round finishes, so the time between requests is the interval
            // plus the round's own duration.
            delay(timeUnit.toMillis(interval))
        }
    }
}
