/*
 * An OkHttp interceptor that decides, before each request proceeds, whether the device may reach
 * the service given its region and VPN state. It either forwards the request or throws a
 * BlockCheckException subtype. It checks bypasses first: a request header, a resource flag, a
 * cached release that is still valid, a system property derived from the install time, and a
 * signature-named file on a mounted USB volume. After that it consults GeoIP data, then VPN state
 * with IP info or the ping-based CN check, and asks the auth service whether release is granted.
 * The release result, signature hash and USB receiver live in companion fields shared by all
 * instances.
 */
package com.xyz.base.service.svc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import com.android.agent.api.ipinfo.IpInfo
import com.xyz.base.app.yesapi.doh.DoH
import com.xyz.base.service.R
import com.xyz.base.service.ServiceProvider
import com.xyz.base.service.cncheck.CNRegionPingCheckManager
import com.xyz.base.service.cncheck.GeoIpHelper
import com.xyz.base.service.locate.api.getIpApiBean
import com.xyz.base.service.locate.api.getIpInfo
import com.xyz.base.service.locate.bean.IpApiBean
import com.xyz.base.utils.AndroidUtil
import com.xyz.base.utils.EncodeUtil
import com.xyz.base.utils.L
import com.xyz.base.utils.NetworkUtils
import com.xyz.base.utils.PackageUtils
import com.xyz.base.utils.SysPropUtil
import com.xyz.base.utils.TimeElapsedValue
import com.xyz.base.utils.kt.rootCause
import okhttp3.Interceptor
import okhttp3.Response
import java.io.File
import java.io.IOException

class BlockCheckInterceptor(private val context: Context) : Interceptor {

    companion object {
        const val IGNORE_CHECK_HEADER_K = "xyz-force-coche"
        const val IGNORE_CHECK_HEADER_V = "1800"
        const val IGNORE_BLOCK_CHECK = "${IGNORE_CHECK_HEADER_K}:${IGNORE_CHECK_HEADER_V}"
        private var mMd5Signature: String? = null
        private var mReleaseCN: TimeElapsedValue<Boolean>? = null
        private var mUsbReceiver: UsbReceiver? = null
    }

    /**
     * These are IOException subtypes, so when thrown from intercept they surface to the caller of
     * the OkHttp call as ordinary I/O failures.
     */
    open class BlockCheckException : IOException()
    class BlockCNException : BlockCheckException()
    class BlockVpnException : BlockCheckException()
    class BlockUnknownReleaseException : BlockCheckException()


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        /**
         * The header is removed before proceeding so the bypass marker is not sent upstream.
         */
        if (request.header(IGNORE_CHECK_HEADER_K) == IGNORE_CHECK_HEADER_V) {
            L.i("Request header contain \"${IGNORE_BLOCK_CHECK}\", Ignore cn block check for $request")
            val newRequest = request.newBuilder().removeHeader(IGNORE_CHECK_HEADER_K).build()
            return chain.proceed(newRequest)
        }
        if (context.resources.getBoolean(R.bool.ignore_cn_block)) {
            L.i("Ignore cn block check for ${request}")
            return chain.proceed(request)
        }

        val releaseCN = mReleaseCN
        /**
         * Skips every check only while the cached result is still valid and was a grant. A cached
         * denial still runs the checks below.
         */
        if (releaseCN != null && GeoIpHelper.run { releaseCN.isValid() } && mReleaseCN?.value == true) {
            L.i("Clearance for CN region, no need for any testing, request = [$request]")
            return chain.proceed(request)
        }

        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
        val installTime = packageInfo.firstInstallTime.toString()
        val md5 = EncodeUtil.md5Encode32(installTime)
        /**
         * The 32-character MD5 hex of the first install time is split in half. The first 16
         * characters form the property name after "sys." and the last 16 are its expected value,
         * so the bypass differs per install.
         */
        val propK = md5.substring(0, 16)
        val propV = md5.substring(16)
        L.d("Invoke \"setprop sys.${propK} ${propV}\" to ignore vpn check")
        if (SysPropUtil.get("sys.${propK}", "") == propV) {
            L.i("Ignore vpn check")
            return chain.proceed(request)
        }

        /**
         * Created and registered on first use, then reused, so mount and unmount broadcasts keep
         * its path list current across calls.
         */
        val usbReceiver = mUsbReceiver ?: UsbReceiver(context).also {
            it.register(context)
            mUsbReceiver = it
        }
        val usbPathList = usbReceiver.getUsbPath()
        L.d("usb paths >>> ${usbPathList.joinToString()}")

        /**
         * Computed once and cached in the companion for later requests.
         */
        if (mMd5Signature == null) {
            mMd5Signature = EncodeUtil.md5Encode32(PackageUtils.getPackageSignature(context, context.packageName))
        }
        L.d("md5Signature >>> $mMd5Signature")
        /**
         * Only the top level of each mounted path that is a non-empty directory is scanned. A file
         * whose name without extension equals the signature MD5 lets the request through, and the
         * return exits intercept itself.
         */
        usbPathList
            .mapNotNull { File(it).takeIf(File::isDirectory) }
            .mapNotNull { it.listFiles() }
            .filter(Array<File>::isNotEmpty)
            .forEach { files ->
                val preAuthFile = files.toList().find { it.nameWithoutExtension == mMd5Signature }
                L.d("file for ignore >>> $preAuthFile")
                if (preAuthFile != null) {
                    L.i("Ignore vpn check")
                    return chain.proceed(request)
                }
            }

        /**
         * This may be null. It is fetched from the locate service only in the non-VPN CN branch
         * below.
         */
        var ipApiBean = SysPropUtil.getIpApiBean()
        L.d("ipApiBean from system prop >>> $ipApiBean")

        val geoIpResponseData = GeoIpHelper.getGeoIpResponseData(context)
        L.d("geoIpResponseData: $geoIpResponseData")
        /**
         * A GeoIP result of CN decides the outcome. True proceeds, false throws BlockCNException,
         * and null throws BlockUnknownReleaseException. Null means no cached result exists and the
         * release request failed without a service rejection.
         */
        if (geoIpResponseData != null && geoIpResponseData.countryIso.equals("CN", true)) {
            when (isBlockRelease(geoIpResponseData.address, geoIpResponseData.countryIso, false)) {
                true -> {
                    return chain.proceed(request)
                }

                false -> {
                    throw BlockCNException()
                }

                else -> {
                    throw BlockUnknownReleaseException()
                }
            }
        }

        val vpnOpened = NetworkUtils.isVPNOpened(context)
        L.d("vpnOpened >>> $vpnOpened")
        if (vpnOpened) {
            val ipInfo = ipApiBean?.toIpInfo()
            L.d("IpInfo >>> $ipInfo")
            // With a VPN on, missing IP info or a missing or non-CN country code lets the request
            // through. Only a CN country code reaches the release check, with vpn set to true.
            if (ipInfo == null || ipInfo.countryCode.isNullOrEmpty()) {
                return chain.proceed(request)
            } else if (ipInfo.countryCode?.equals("cn", true) == false) {
                return chain.proceed(request)
            } else {
                when (isBlockRelease(ipInfo, true)) {
                    true -> {
                        return chain.proceed(request)
                    }

                    false -> {
                        throw if (ipInfo.countryCode.equals("cn", true)) {
                            BlockCNException()
                        } else {
                            BlockVpnException()
                        }
                    }

                    else -> {
                        throw BlockUnknownReleaseException()
                    }
                }

            }
        } else {
            // Without a VPN, the ping-based region check gates the request. Inside CN, IP info is
            // fetched when the system properties gave none, and a null result sends "unknown"
            // values to the release check.
            val isInCN = CNRegionPingCheckManager.isInCNRegion(context)
            L.d("isInCN >>> $isInCN")
            if (!isInCN) {
                return chain.proceed(request)
            } else {
                if (ipApiBean == null) {
                    ipApiBean = getIpInfo(ServiceProvider.getLocateService())
                }
                val ipInfo = ipApiBean?.toIpInfo()
                L.d("ipInfo >>> $ipInfo")
                when (isBlockRelease(ipInfo, false)) {
                    true -> {
                        return chain.proceed(request)
                    }

                    false -> {
                        throw BlockCNException()
                    }

                    else -> {
                        throw BlockUnknownReleaseException()
                    }
                }
            }
        }
    }

    private fun isBlockRelease(ipInfo: IpInfo?, vpn: Boolean): Boolean? {
        return isBlockRelease(ipInfo?.ip, ipInfo?.countryCode, vpn)
    }

    private fun isBlockRelease(address: String?, countryCode: String?, vpn: Boolean): Boolean? {
        // Locks on the class object, so concurrent calls from any instance run one at a time and
        // later callers can reuse a freshly cached result.
        synchronized(this::class.java) {
            if (countryCode != null) {
                // The uppercased country code is pushed to DoH on every call, even when the cached
                // result is reused.
                DoH.setCountryCode(countryCode.uppercase())
            }
            // Calls the auth service only when there is no cached result or the cached one has
            // expired.
            if (mReleaseCN == null || !GeoIpHelper.run { mReleaseCN!!.isValid() }) {
                L.d("release cn request params >>> $address, $countryCode, $vpn")
                val releaseCN = ServiceProvider.getAuthService().releaseCN(
                    ip = address ?: "unknown",
                    country = countryCode ?: "unknown",
                    vpn = vpn
                )
                // blockingFirst blocks the interceptor thread until the first emission. Success
                // caches true. A failure caches false only when a BadRequestException wraps a
                // BadResponseException. Any other failure keeps the previous value, so an expired
                // value or null is returned.
                runCatching {
                    releaseCN.blockingFirst()
                }.onSuccess {
                    mReleaseCN = TimeElapsedValue(true)
                }.onFailure {
                    it.printStackTrace()
                    if (it is BadRequestException && it.rootCause is BadResponseException) {
                        mReleaseCN = TimeElapsedValue(false)
                    }
                }
            }
            L.d("CN Release >>> $mReleaseCN")
            return mReleaseCN?.value
        }
    }

    private fun IpApiBean.toIpInfo(): IpInfo {
        return IpInfo(query, isp, country, city, countryCode)
    }

    /**
     * Tracks mounted USB paths: an initial snapshot from AndroidUtil plus the paths reported by
     * media broadcasts.
     */
    internal class UsbReceiver(context: Context) : BroadcastReceiver() {
        private var mInitialPath = AndroidUtil.getMountedUsbPath(context).toMutableList()
        private val mPath = mutableSetOf<String>()

        /**
         * Broadcast-reported paths come first, followed by the initial paths that remain.
         */
        fun getUsbPath() = mPath.toList() + mInitialPath

        override fun onReceive(context: Context?, intent: Intent?) {
            L.d("On UsbReceiver receive >>> ${intent?.action}")

            if (intent == null || context == null) return

            val path = intent.data?.path?.also { L.d("path >>> $it") }
                ?: return

            // Drops any initial path whose last segment matches the broadcast path. That volume is
            // then tracked only through mPath, so a later unmount removes it completely.
            mInitialPath = mInitialPath.filterNot {
                it.split("/").lastOrNull() == path.split("/").lastOrNull()
            }.toMutableList()

            when (intent.action) {
                Intent.ACTION_MEDIA_UNMOUNTED -> {
                    mPath.remove(path)
                }

                Intent.ACTION_MEDIA_MOUNTED -> {
                    mPath.add(path)
                }
            }

            L.d("getUsbPath >>> ${getUsbPath()}")
        }

        fun register(context: Context) {
            // Unregisters first to avoid a double registration. The "file" data scheme is required
            // because media broadcasts carry the mount point as a file URI.
            unregister(context)
            context.registerReceiver(this, IntentFilter().apply {
                addAction(Intent.ACTION_MEDIA_MOUNTED)
                addAction(Intent.ACTION_MEDIA_UNMOUNTED)
                addDataScheme("file")
            })
        }

        fun unregister(context: Context) {
            // runCatching absorbs the IllegalArgumentException that Android throws when the
            // receiver is not currently registered.
            runCatching { context.unregisterReceiver(this) }
        }
    }

}
