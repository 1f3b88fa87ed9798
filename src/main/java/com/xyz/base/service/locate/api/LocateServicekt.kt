/*
 * Keeps an IpApiBean in two layers: an in-memory value paired with a TimeElapsedValue timer, and a
 * Base64-encoded JSON copy split across numbered system properties. getIpInfo reads memory first,
 * then falls back to the properties and caches what it finds there. Once the memory copy is over
 * an hour old, it starts a background refresh through LocateService. updateIpInfo writes only the
 * memory layer, and an AtomicBoolean skips new refreshes while a request is marked as running.
 */
package com.xyz.base.service.locate.api

import android.text.format.DateUtils
import com.google.gson.Gson
import com.xyz.base.service.ServiceProvider
import com.xyz.base.service.locate.bean.IpApiBean
import com.xyz.base.utils.EncodeUtil
import com.xyz.base.utils.L
import com.xyz.base.utils.NetworkUtils
import com.xyz.base.utils.SysPropUtil
import com.xyz.base.utils.TimeElapsedValue
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Property keys are this prefix plus an index from 0 to MAX_PART - 1.
 */
private const val IP_INFO_KEY = "sys.ipif.part"
/**
 * Ten parts of 80 chars hold at most 800 Base64 chars.
 */
private const val MAX_PART = 10
private const val MAX_LENGTH = 80

/**
 * Stays null until getIpInfo reads the properties or a refresh succeeds.
 */
private var sTimeElapsedValue: TimeElapsedValue<IpApiBean>? = null
private val sIsRequestingIpInfo = AtomicBoolean(false)

fun SysPropUtil.setIpApiBean(value: IpApiBean?) {
    L.d("set ipApiBean to system prop >>> ${getIpApiBean()}")

    val keys = Array(MAX_PART) { "" }
    for (i in keys.indices) {
        keys[i] = "$IP_INFO_KEY$i"
    }
    // All parts are blanked first, so a shorter value leaves no tail parts of a longer older one
    // for getIpApiBean to join.
    for (k in keys) {
        set(k, "")
    }

    val json = value?.let { Gson().toJson(it) } ?: ""
    val base64 = EncodeUtil.base64Encode(json)

    // Spread the Base64 text over several properties of at most MAX_LENGTH chars each
    var startIndex = 0
    var i = 0
    while (i < MAX_PART) {
        val endIndex = MAX_LENGTH * (i + 1)
        // With 200 chars (lastIndex 199), parts are [0,80) and [80,160), then at i=2 endIndex 240
        // exceeds 199 and the last 40 chars go to part 2.
        if (endIndex > base64.lastIndex) {
            set("$IP_INFO_KEY$i", base64.substring(startIndex))
            break
        } else {
            set("$IP_INFO_KEY$i", base64.substring(startIndex, endIndex))
        }
        i += 1
        startIndex = endIndex
    }
}

fun SysPropUtil.getIpApiBean(): IpApiBean? {
    val keys = Array(MAX_PART) { "" }
    for (i in keys.indices) {
        keys[i] = "$IP_INFO_KEY$i"
    }

    // Parts are joined in key order, and empty parts are skipped.
    val result = keys.map {
        get(it, "")
    }.filter {
        it.isNotEmpty()
    }

    val joinToString = result.joinToString("")
    // A decode failure becomes an empty string, which the blank check turns into null.
    val jsonStr = try {
        EncodeUtil.base64Decode(joinToString)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
    L.d("get ipApiBean from system prop >>> $jsonStr")
    if (jsonStr.isBlank()) return null

    // Malformed JSON yields null instead of throwing.
    return runCatching<IpApiBean?> {
        Gson().fromJson(jsonStr, IpApiBean::class.java)
    }.getOrNull()
}

fun getIpInfo(locateService: LocateService): IpApiBean? {
    // The cached value is returned even when stale, because the refresh runs asynchronously and
    // only later calls see its result.
    sTimeElapsedValue?.let {
        if (it.elapsedTime > DateUtils.HOUR_IN_MILLIS) {
            updateIpInfo(locateService)
        }
        return it.value
    }

    val ipByCache = runCatching<IpApiBean?> {
        SysPropUtil.getIpApiBean()
    }.onFailure {
        L.wtf("ipApiBean by SysPropUtil >>> ${it.stackTraceToString()}")
    }.getOrNull()
    L.d("ipApiBean by SysPropUtil >>> $ipByCache")
    ipByCache?.let {
        sTimeElapsedValue = TimeElapsedValue<IpApiBean>(it)
        return it
    }

    // With nothing in memory or the properties, no refresh is started here.
    return null
}

private fun updateIpInfo(locateService: LocateService) {
    // The flag is set on subscribe and cleared on completion or error.
    if (sIsRequestingIpInfo.get()) {
        L.w("is requesting ip info, do not update ip info!")
        return
    }

    if (!NetworkUtils.isNetworkAvailable(ServiceProvider.application)) {
        L.w("network is not available, do not update ip info!")
        return
    }

    locateService.getIpInfo()
        .subscribeOn(Schedulers.io())
        .doOnSubscribe { sIsRequestingIpInfo.set(true) }
        .doOnComplete { sIsRequestingIpInfo.set(false) }
        .doOnError { sIsRequestingIpInfo.set(false) }
        .subscribe(
            {
                // Each result replaces the in-memory value with a fresh timer.
                sTimeElapsedValue = TimeElapsedValue<IpApiBean>(it)
                L.d("sTimeElapsedValue >>> $sTimeElapsedValue")
            }, {
                L.wtf(it.stackTraceToString())
            })
}

/**
 * Runs block with the emitter as receiver and buffers items without a bound.
 */
fun <T> createFlowable(block: FlowableEmitter<T>.() -> Unit): Flowable<T> =
    Flowable.create({ block(it) }, BackpressureStrategy.BUFFER)

/**
 * Every string is empty and both coordinates are 0.0.
 */
fun createEmptyIpApiBean(): IpApiBean {
    return IpApiBean().apply {
        `as` = ""
        city = ""
        country = ""
        countryCode = ""
        isp = ""
        lat = 0.0
        lon = 0.0
        org = ""
        query = ""
        region = ""
        regionName = ""
        status = ""
        timezone = ""
        zip = ""
    }
}
