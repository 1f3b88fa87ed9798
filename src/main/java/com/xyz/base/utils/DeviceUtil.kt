/*
 * Exposes device identity, network address, memory and storage queries through one object that
 * forwards each call to a replaceable IDeviceUtil implementation. The implementation starts as
 * DeviceUtilImpl and can be replaced with setImpl. Every member reads impl when it is called, so a
 * replacement affects all later calls. The MAC helpers add a nullable form and a form with a
 * fallback on top of the delegate.
 */
package com.xyz.base.utils

import android.annotation.SuppressLint
import android.content.Context

object DeviceUtil {

    /**
     * Contract that any backing implementation must satisfy; its suspend members can only be
     * called from a coroutine.
     */
    interface IDeviceUtil {

        val displayName: String // 获取设备硬件名称
        @Deprecated(
            "使用 com.xyz.base.utils.DeviceUtil.IDeviceUtil.getMac(android.content.Context)"
        )
        val mac: String? // 获取mac地址(有线网mac)
        fun getMac(@SuppressLint("UseRequireInsteadOfGet") context: Context?): String? //mac可能获取不全，使用getMac2
        val serial: String //设备的uuid
        fun getModelId(context: Context): String //获取modelId
        val logicSn: String //逻辑sn DeviceUtil.logicSn
        val cpuSn: String //从cpu读取sn DeviceUtil.cpuSn

        suspend fun getEthernetAddress(context: Context?): String
        suspend fun getWifiAddress(context: Context?): String
        suspend fun getBluetoothAddress(context: Context?): String

        suspend fun getRAMSize(context: Context?): Long
        fun getROMSize(): Long
        val internalStorageSize: Long
        val externalStorageSize: Long

        fun getComplexModel(context: Context): String //复合型型号 DEVICE_MODEL

        fun getUDID(context: Context): String //获取设备id
        fun getXyzSn(context: Context?=null): String

        fun isNonPhone(context: Context): Boolean
        fun isHasSimCard(context: Context): Boolean
    }

    /**
     * Current delegate; it is mutable so that setImpl can replace it, and each forwarder below
     * reads it at call time.
     */
    private var impl: IDeviceUtil = DeviceUtilImpl()

    fun setImpl(impl: IDeviceUtil) {
        this.impl = impl
    }

    // 获取设备硬件名称
    val displayName: String
        get() = impl.displayName

    // 获取mac地址(有线网mac)
    val mac: String?
        get() = impl.mac

    /**
     * Passes on the implementation's result unchanged, including null; getMac2 and getMacOrDefault
     * are built on it.
     */
    fun getMac(context: Context?): String? {
        return impl.getMac(context)
    }

    /** The MAC, never null: the SDK's callers take it in this form. */
    @JvmName("getMacOrDefault")
    fun getMac(): String = getMac2(null)

    /**
     * Uses fallback only when getMac returns null; with the default, a null MAC becomes
     * 02:00:00:00:00:00, and any non-null value is returned as is.
     */
    fun getMac2(context: Context?, fallback: String = "02:00:00:00:00:00"): String {
        return getMac(context) ?: fallback
    }

    // 获取设备的 uuid
    val serial: String
        get() = impl.serial

    /**
     * 逻辑sn
     *
     */
    val logicSn: String
        get() = impl.logicSn

    /**
     * 从cpu读取sn
     *
     */
    val cpuSn: String
        get() = impl.cpuSn

    fun getComplexModel(context: Context) = impl.getComplexModel(context)

    fun getModelId(context: Context) = impl.getModelId(context)

    fun getUDID(context: Context) = impl.getUDID(context)

    fun getXyzSn(context: Context? = null) = impl.getXyzSn(context)

    fun isNonPhone(context: Context) = impl.isNonPhone(context)

    fun isHasSimCard(context: Context) = impl.isHasSimCard(context)
    /**
     * These suspend forwarders can only be called from a coroutine or from another suspend
     * function.
     */
    suspend fun getEthernetAddress(context: Context?) = impl.getEthernetAddress(context)
    suspend fun getWifiAddress(context: Context?) = impl.getWifiAddress(context)
    suspend fun getBluetoothAddress(context: Context?) = impl.getBluetoothAddress(context)
    suspend fun getRAMSize(context: Context?) = impl.getRAMSize(context)

    fun getROMSize(): Long = impl.getROMSize()
    val internalStorageSize: Long get() = impl.internalStorageSize
    val externalStorageSize: Long get() = impl.externalStorageSize
}
