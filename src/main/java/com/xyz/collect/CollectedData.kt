package com.xyz.collect

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

const val TYPE_API_CALL = "api_call"
const val TYPE_INSTALLATION = "installation"
const val TYPE_APK_URL_INSTALL = "apk_url_install"

/**
 * One record of collected data: its type, the business it belongs to and its values.
 */
class CollectedData(
    val type: String,
    val businessType: String,
    val bundle: Bundle,
    val id: String = UUID.randomUUID().toString()
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(businessType)
        dest.writeBundle(bundle)
        dest.writeString(id)
    }

    override fun describeContents() = 0

    override fun toString() = "CollectedData(id=$id, type=$type, businessType=$businessType, bundle=$bundle)"

    companion object CREATOR : Parcelable.Creator<CollectedData> {
        const val TYPE_API_CALL = com.xyz.collect.TYPE_API_CALL
        const val TYPE_INSTALLATION = com.xyz.collect.TYPE_INSTALLATION
        const val TYPE_APK_URL_INSTALL = com.xyz.collect.TYPE_APK_URL_INSTALL

        override fun createFromParcel(source: Parcel) = CollectedData(
            source.readString()!!, source.readString()!!,
            source.readBundle(CollectedData::class.java.classLoader)!!, source.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<CollectedData>(size)
    }
}

data class CollectedResult<T>(val result: T, val data: CollectedData)
