/*
 * Passes each OkHttp request on only after a chain of overrides, or else the region-block state
 * held by CnBlockManager, allows it. The checks run in order: a request header, a resource flag, a
 * cached CN clearance, a system property keyed from the install time, and a file on a mounted USB
 * volume. The first override that matches forwards the request at once. If none matches, a Blocked
 * state throws BlockCNException. The nested UsbReceiver is created on first use and kept in the
 * companion, so it tracks mount events across every later call.
 */
package com.xyz.base.service.svc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import com.android.agent.api.ipinfo.IpInfo
import com.xyz.base.service.R
import com.xyz.base.service.cncheck.GeoIpHelper
import com.xyz.base.service.locate.bean.IpApiBean
import com.xyz.base.utils.AndroidUtil
import com.xyz.base.utils.EncodeUtil
import com.xyz.base.utils.L
import com.xyz.base.utils.PackageUtils
import com.xyz.base.utils.SysPropUtil
import com.xyz.base.utils.TimeElapsedValue
import com.xyz.block.CnBlockManager
import java.io.File
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class CnBlockInterceptor(private val context: Context) : Interceptor {
    companion object {
        /**
         * Process-wide caches shared by all interceptor instances; they are filled lazily on the
         * first request that reaches each check.
         */
        private var mMd5Signature: String? = null
        private var mReleaseCN: TimeElapsedValue<Boolean>? = null
        private var mUsbReceiver: UsbReceiver? = null

        const val IGNORE_CHECK_HEADER_K = "xyz-force-coche"
        const val IGNORE_CHECK_HEADER_V = "1800"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // 检查请求头外加的特殊的 IGNORE_CHECK_HEADER，包含则跳过后续的所有检查
        val ignoreHeader = request.header(IGNORE_CHECK_HEADER_K)
        if (ignoreHeader == IGNORE_CHECK_HEADER_V) {
            L.i("Request header contain \"$IGNORE_CHECK_HEADER_K:$IGNORE_CHECK_HEADER_V\", Ignore cn block check for $request")
            // The marker header is stripped before forwarding, so the server never receives it.
            return chain.proceed(request.newBuilder().removeHeader(IGNORE_CHECK_HEADER_K).build())
        }

        // 忽略，后续的所有检查
        if (context.resources.getBoolean(R.bool.ignore_cn_block)) {
            L.i("Ignore cn block check for $request")
            return chain.proceed(request)
        }

        // 免检 -> 中国，后续的所有检查
        val releaseCN = mReleaseCN
        if (releaseCN != null && GeoIpHelper.run { releaseCN.isValid() }) {
            if (releaseCN.value) {
                L.i("Clearance for CN region, no need for any testing, request = [$request]")
                return chain.proceed(request)
            }
        }

        // 输入命令跳过后续的所有检查，应用首次安装时间的 md5，前16位为key，后16位作为value
        // 输入的命令类似 setprop sys.xxxkeyxxx adwsdaasxxvalue
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
        // The 32-character digest is split in half: the first 16 characters name the property
        // after "sys." and the last 16 are the value it must hold. The key therefore changes on
        // each fresh install.
        val firstInstallTimeMd5 = EncodeUtil.md5Encode32(packageInfo.firstInstallTime.toString())
        val vrKey = firstInstallTimeMd5.substring(0, 16)
        val vrValue = firstInstallTimeMd5.substring(16)
        L.d("Invoke \"setprop sys.${vrKey} ${vrValue}\" to ignore vpn check")
        if (SysPropUtil.get("sys.${vrKey}", "") == vrValue) {
            // 人工放行后续的所有检查
            L.i("Ignore vpn check")
            return chain.proceed(request)
        }

        // 监听 插拔的 Usb
        var usbReceiver = mUsbReceiver
        // Registered only once per process, using the context of the first interceptor that gets
        // this far; later instances reuse the same receiver.
        if (usbReceiver == null) {
            usbReceiver = UsbReceiver(context)
            usbReceiver.register(context)
            mUsbReceiver = usbReceiver
        }

        val usbPath = usbReceiver.usbPath
        L.d("usb paths >>> ${usbPath.joinToString()}")
        // The signing-certificate digest cannot change while the process runs, so it is computed
        // once and cached.
        if (mMd5Signature == null) {
            val packageSignature = PackageUtils.getPackageSignature(context, context.packageName)
            mMd5Signature = EncodeUtil.md5Encode32(packageSignature)
        }
        L.d("md5Signature >>> $mMd5Signature")
        for (path in usbPath) {
            val dir = File(path)
            if (!dir.isDirectory) {
                continue
            }
            val lst = dir.listFiles()
            if (lst.isNullOrEmpty()) {
                continue
            }

            // 插入的 U 盘，名叫 mMd5Signature 的文件存在
            val file = lst.firstOrNull { it.nameWithoutExtension == mMd5Signature }
            L.d("file for ignore >>> $file")
            if (file != null) {
                // 人工放行后续的所有检查
                L.i("Ignore vpn check")
                return chain.proceed(request)
            }
        }

        // The unchecked cast throws if the flow holds anything other than a State. Unknown is
        // treated like Passed, so requests go through until a check has actually blocked.
        val state = CnBlockManager.state.value as CnBlockManager.State
        when (state) {
            is CnBlockManager.State.Blocked -> {
                throw BlockCNException()
            }

            is CnBlockManager.State.Passed, CnBlockManager.State.Unknown -> {
                return chain.proceed(request)
            }
        }
    }

    private fun toIpInfo(ipApiBean: IpApiBean): IpInfo = IpInfo(
        ipApiBean.query,
        ipApiBean.isp,
        ipApiBean.country,
        ipApiBean.city,
        ipApiBean.countryCode
    )

    /**
     * Subclassing IOException lets the exception leave intercept and reach OkHttp callers as an
     * ordinary call failure.
     */
    open class BlockCheckException : IOException()

    class BlockCNException : BlockCheckException()

    private class UsbReceiver(context: Context) : BroadcastReceiver() {
        // Seeded with the volumes already mounted at construction, since the mount broadcasts only
        // report later changes.
        private var mInitialPath: MutableList<String> = AndroidUtil.getMountedUsbPath(context).toMutableList()
        private val mPath = mutableSetOf<String>()

        val usbPath: List<String> get() = mPath.toList() + mInitialPath

        override fun onReceive(context: Context?, intent: Intent?) {
            L.d("On UsbReceiver receive >>> ${intent?.action}")
            if (intent == null || context == null) {
                return
            }
            val path = intent.data?.path ?: return
            L.d("path >>> $path")
            // Any seeded entry whose last path segment equals the event's is dropped, so the
            // broadcast path takes its place. For example, a seeded "/storage/ABCD" is removed
            // when "/mnt/media_rw/ABCD" arrives.
            mInitialPath.removeAll { it.split("/").lastOrNull() == path.split("/").lastOrNull() }
            when (intent.action) {
                // 插入 U 盘
                Intent.ACTION_MEDIA_MOUNTED -> {
                    mPath.add(path)
                }
                // 拔出 U 盘
                Intent.ACTION_MEDIA_UNMOUNTED -> {
                    mPath.remove(path)
                }
            }
            L.d("getUsbPath >>> $usbPath")
        }

        fun register(context: Context) {
            // Unregistering first keeps repeated register calls from leaving the receiver
            // registered twice. runCatching absorbs the IllegalArgumentException thrown when it
            // was not registered.
            unregister(context)

            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED)
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
            // Media mount broadcasts carry file: URIs, so without this scheme the filter would
            // match none of them.
            intentFilter.addDataScheme("file")
            context.registerReceiver(this, intentFilter)
        }

        fun unregister(context: Context) {
            runCatching {
                context.unregisterReceiver(this)
            }
        }
    }
}
