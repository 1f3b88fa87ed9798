package com.xyz.download.api

import android.os.Parcel
import android.os.Parcelable

/**
 * How the download service writes a file: replace an existing one, show its notification.
 */
data class FileDownloadConfig(val overwrite: Boolean, val showNotification: Boolean) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (overwrite) 1 else 0)
        parcel.writeInt(if (showNotification) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FileDownloadConfig> {
        override fun createFromParcel(parcel: Parcel) =
            FileDownloadConfig(parcel.readInt() != 0, parcel.readInt() != 0)

        override fun newArray(size: Int): Array<FileDownloadConfig?> = arrayOfNulls(size)
    }
}
