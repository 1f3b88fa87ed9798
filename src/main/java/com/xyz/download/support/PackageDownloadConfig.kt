/*
 * Carries three download flags (local version check, file MD5 check, visibility in the download
 * list) between components through Android's Parcel, writing each flag as one byte (1 for true, 0
 * for false) and reading them back in the same order.
 */
package com.xyz.download.support

import android.os.Parcel
import android.os.Parcelable

/**
 * 应用下载配置项
 *
 * 用于下载文件
 */
data class PackageDownloadConfig(
    val checkLocalVer: Boolean = true, // 检测本地版本
    val checkFileMD5: Boolean = true, // 检测文件MD5
    val visible: Boolean = false, // 是否在下载列表显示
) : Parcelable {

    /**
     * Reads the bytes in the order writeToParcel writes them, so that order must stay in step; any
     * nonzero byte reads as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (checkLocalVer) 1 else 0)
        parcel.writeByte(if (checkFileMD5) 1 else 0)
        parcel.writeByte(if (visible) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable machinery can find it; createFromParcel only calls the
     * Parcel constructor above.
     */
    companion object CREATOR : Parcelable.Creator<PackageDownloadConfig> {
        override fun createFromParcel(parcel: Parcel): PackageDownloadConfig {
            return PackageDownloadConfig(parcel)
        }

        override fun newArray(size: Int): Array<PackageDownloadConfig?> {
            return arrayOfNulls(size)
        }
    }
}
