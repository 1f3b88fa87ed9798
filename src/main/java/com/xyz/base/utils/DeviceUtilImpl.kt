package com.xyz.base.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import java.io.File
import java.net.NetworkInterface

/**
 * The device facts read from the platform: Build fields, /sys and /proc, the network interfaces.
 */
open class DeviceUtilImpl : DeviceUtil.IDeviceUtil {

    /** The hardware address of interface [name] ("eth0", "wlan0"), "aa:bb:cc:dd:ee:ff", or null. */
    protected fun interfaceMac(name: String): String? =
        runCatching { File("/sys/class/net/$name/address").readText().trim() }.getOrNull()?.takeIf { it.isNotEmpty() }
            ?: runCatching { NetworkInterface.getByName(name)?.hardwareAddress }.getOrNull()
                ?.joinToString(":") { "%02x".format(it) }

    override val displayName: String
        get() = Build.HARDWARE

    /** The wired MAC, else the Wi-Fi one, else "02:00:00:00:00:00". */
    @Deprecated("使用 com.xyz.base.utils.DeviceUtil.IDeviceUtil.getMac(android.content.Context)")
    override val mac: String?
        get() = getMacAddress()

    open fun getMacAddress(): String = interfaceMac("eth0") ?: interfaceMac("wlan0") ?: "02:00:00:00:00:00"

    open fun getMacDefault(context: Context?): String = getMacAddress()

    override fun getMac(context: Context?): String? = getMacDefault(context)

    @Suppress("DEPRECATION")
    override val serial: String
        get() = Build.SERIAL

    override fun getModelId(context: Context): String = Build.MODEL

    override val logicSn: String
        get() = SysPropUtil.get("ro.serialno", "")

    override val cpuSn: String
        get() = CpuUtil.getCpuInfo().lines().firstOrNull { it.startsWith("serial", true) }
            ?.substringAfter(":")?.trim().orEmpty()

    override suspend fun getEthernetAddress(context: Context?): String = interfaceMac("eth0").orEmpty()

    override suspend fun getWifiAddress(context: Context?): String = interfaceMac("wlan0").orEmpty()

    @SuppressLint("HardwareIds", "MissingPermission")
    override suspend fun getBluetoothAddress(context: Context?): String =
        runCatching { BluetoothAdapter.getDefaultAdapter()?.address }.getOrNull().orEmpty()

    override suspend fun getRAMSize(context: Context?): Long {
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return 0L
        return ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }.totalMem
    }

    override fun getROMSize(): Long = StatFs(Environment.getDataDirectory().path).totalBytes

    override val internalStorageSize: Long
        get() = getROMSize()

    override val externalStorageSize: Long
        get() = runCatching { StatFs(Environment.getExternalStorageDirectory().path).totalBytes }.getOrDefault(0L)

    override fun getComplexModel(context: Context): String = "${Build.MANUFACTURER}_${Build.MODEL}"

    @SuppressLint("HardwareIds")
    override fun getUDID(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    /** The maker's serial number: the logical one, else the CPU's. */
    override fun getXyzSn(context: Context?): String = logicSn.ifEmpty { cpuSn }

    override fun isNonPhone(context: Context): Boolean =
        !context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

    override fun isHasSimCard(context: Context): Boolean =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simState == TelephonyManager.SIM_STATE_READY
}
