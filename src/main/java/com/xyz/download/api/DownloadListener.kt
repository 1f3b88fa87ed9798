/*
 * Carries download lifecycle events as Bundle messages and turns them back into typed callbacks.
 * The companion's EventListener extensions fill a Bundle with an "event" code plus url, absolute
 * file path, progress and speed, error class name and message, and a Summery array, then pass it
 * to onEvent. DownloadListener.onEvent reads the same keys and calls the matching abstract or open
 * method. Sender and receiver share the key strings, so a key renamed on one side must be renamed
 * on the other. Summery and its Result types are Parcelable so they can travel inside the Bundle.
 */
package com.xyz.download.api

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import kotlin.ReplaceWith

/**
 * Receiving side: subclasses implement the typed callbacks and never see the raw event switch.
 */
abstract class DownloadListener : EventListener {
    /**
     * Final, so the key-to-parameter mapping stays in one place; an event code not listed below
     * matches no branch and is ignored.
     */
    final override fun onEvent(bundle: Bundle) {
        when (bundle.getInt("event")) {
            ON_DOWNLOAD_START -> {
                // The stored absolute path is rebuilt into a File; a missing "file" key gives null
                // rather than an empty path.
                onStart(
                    bundle.getString("url"),
                    bundle.getString("file")?.toFile(),
                    bundle
                )
            }

            // Bundle getters return 0 for absent keys, so a message without "progress" or "speed"
            // reports 0f and 0L.
            ON_DOWNLOAD_PROGRESS -> {
                onProgress(
                    bundle.getString("url"),
                    bundle.getString("file")?.toFile(),
                    bundle.getFloat("progress"),
                    bundle.getLong("speed"),
                    bundle
                )
            }

            // A missing "err" becomes "" because the newer onError takes a non-null err; a missing
            // or mistyped summery array becomes an empty list after filtering to Summery.
            ON_DOWNLOAD_ERROR -> {
                onError(
                    bundle.getString("url"),
                    bundle.getString("file")?.toFile(),
                    bundle.getParcelableArray("summery")
                        ?.filterIsInstance<Summery>() ?: emptyList(),
                    bundle.getString("err") ?: "",
                    bundle.getString("errMsg"),
                    bundle
                )
            }

            // Same summery handling as the error branch: non-Summery entries are dropped and an
            // absent array yields an empty list.
            ON_DOWNLOAD_CANCEL -> {
                onCancel(
                    bundle.getString("url"),
                    bundle.getString("file")?.toFile(),
                    bundle.getParcelableArray("summery")
                        ?.filterIsInstance<Summery>() ?: emptyList(),
                    bundle
                )
            }

            // Completion uses the same url, file and summery decoding as cancel.
            ON_DOWNLOAD_COMPLETE -> {
                onComplete(
                    bundle.getString("url"),
                    bundle.getString("file")?.toFile(),
                    bundle.getParcelableArray("summery")
                        ?.filterIsInstance<Summery>() ?: emptyList(),
                    bundle
                )
            }
        }
    }

    /**
     * 下载开始回调
     *
     * @param url 下载链接
     * @param file 下载文件
     * @param bundle 所有参数
     */
    abstract fun onStart(url: String?, file: File?, bundle: Bundle)

    /**
     * 下载完成回调
     *
     * @param url 下载链接
     * @param file 下载文件
     * @param bundle 所有参数
     */
    abstract fun onComplete(
        url: String?,
        file: File?,
        summery: List<Summery>,
        bundle: Bundle
    )

    /** 缺少描述异常类型err的旧版本, 默认由带err参数的 [onError] 调用 */
    @Deprecated(
        "缺少描述异常类型的err",
        ReplaceWith("com.xyz.download.api.DownloadListener.onError(java.lang.String, java.io.File, java.util.List<com.xyz.download.api.DownloadListener.Summery>, java.lang.String, java.lang.String, android.os.Bundle)")
    )
    /**
     * Empty by default; it runs only when the six-argument onError is not overridden, or when an
     * override calls super.
     */
    open fun onError(
        url: String?,
        file: File?,
        summery: List<Summery>,
        errorMsg: String?,
        bundle: Bundle
    ) {
    }

    /**
     * 下载异常回调
     *
     * @param url 下载链接
     * @param file 下载文件
     * @param bundle 所有参数
     */
    open fun onError(
        url: String?,
        file: File?,
        summery: List<Summery>,
        err: String,
        errorMsg: String?,
        bundle: Bundle
    ) {
        // Forwards to the deprecated overload, dropping err, so listeners that override only the
        // old signature still get errors.
        onError(url, file, summery, errorMsg, bundle)
    }

    /**
     * 下载取消回调
     *
     * @param url 下载链接
     * @param file 下载文件
     * @param bundle 所有参数
     */
    abstract fun onCancel(
        url: String?,
        file: File?,
        summery: List<Summery>,
        bundle: Bundle
    )

    /**
     * 下载进度回调
     *
     * @param url 下载链接
     * @param file 下载文件
     * @param progress 当前进度
     * @param speed 当前下载速度
     * @param bundle 所有参数
     */
    abstract fun onProgress(
        url: String?,
        file: File?,
        progress: Float,
        speed: Long,
        bundle: Bundle
    )

    /**
     * Holds the event codes and the sending-side extensions that build the Bundles decoded by
     * onEvent.
     */
    companion object {
        // Codes must stay distinct, since onEvent picks the callback by this int alone.
        const val ON_DOWNLOAD_START: Int = 0
        const val ON_DOWNLOAD_PROGRESS: Int = 1
        const val ON_DOWNLOAD_ERROR: Int = 2
        const val ON_DOWNLOAD_CANCEL: Int = 3
        const val ON_DOWNLOAD_COMPLETE: Int = 4

        // Wraps the path without touching the file system; the file need not exist.
        fun String.toFile(): File = File(this)

        // url and file are written only when non-null, so on the receiving side an absent key
        // reads back as null.
        fun EventListener.onStart(url: String?, file: File?) {
            onEvent {
                bundle.putInt("event", ON_DOWNLOAD_START)
                url?.let { bundle.putString("url", it) }
                file?.absolutePath?.let { bundle.putString("file", it) }
            }
        }

        // Progress and speed are always written, so the receiver reads the sender's values rather
        // than the 0 defaults.
        fun EventListener.onProgress(
            url: String?,
            file: File?,
            progress: Float,
            speed: Long
        ) {
            onEvent {
                bundle.putInt("event", ON_DOWNLOAD_PROGRESS)
                url?.let { bundle.putString("url", it) }
                file?.absolutePath?.let { bundle.putString("file", it) }
                bundle.putFloat("progress", progress)
                bundle.putLong("speed", speed)
            }
        }

        // err is the exception's simple class name, e.g. a java.net.SocketTimeoutException gives
        // "SocketTimeoutException"; errMsg is written only when the message is non-null.
        fun EventListener.onError(
            url: String?,
            file: File?,
            summery: List<Summery> = emptyList(),
            exception: Exception,
            extra: Bundle? = null
        ) {
            onEvent {
                // Extra entries are copied first, so standard keys written afterwards win on
                // collision; an extra "url" is replaced whenever url is non-null.
                extra?.takeIf { !it.isEmpty }?.let { bundle.putAll(it) }
                // The array is written even when empty, so the receiver gets an empty list rather
                // than relying on the missing-key fallback.
                bundle.putParcelableArray("summery", summery.toTypedArray())
                bundle.putInt("event", ON_DOWNLOAD_ERROR)
                url?.let { bundle.putString("url", it) }
                file?.absolutePath?.let { bundle.putString("file", it) }
                bundle.putString("err", exception::class.java.simpleName)
                exception.message?.let { bundle.putString("errMsg", it) }
            }
        }

        // Same layout as onError without the error keys; extra is merged before the standard keys.
        fun EventListener.onCancel(
            url: String?,
            file: File?,
            summery: List<Summery> = emptyList(),
            extra: Bundle? = null
        ) {
            onEvent {
                extra?.takeIf { !it.isEmpty }?.let { bundle.putAll(it) }
                bundle.putParcelableArray("summery", summery.toTypedArray())
                bundle.putInt("event", ON_DOWNLOAD_CANCEL)
                url?.let { bundle.putString("url", it) }
                file?.absolutePath?.let { bundle.putString("file", it) }
            }
        }

        // Same layout as onCancel, differing only in the event code.
        fun EventListener.onComplete(
            url: String?,
            file: File?,
            summery: List<Summery> = emptyList(),
            extra: Bundle? = null
        ) {
            onEvent {
                extra?.takeIf { !it.isEmpty }?.let { bundle.putAll(it) }
                bundle.putParcelableArray("summery", summery.toTypedArray())
                bundle.putInt("event", ON_DOWNLOAD_COMPLETE)
                url?.let { bundle.putString("url", it) }
                file?.absolutePath?.let { bundle.putString("file", it) }
            }
        }
    }

    /**
     * One record per entry in the summery list: the url, a dns string list, time, speed, an
     * optional Result and an optional extra string.
     */
    data class Summery(
        val url: String,
        val dns: List<String>,
        val time: Long,
        val speed: Long,
        val result: Result?,
        val extra: String?
    ) : Parcelable {
        /**
         * Fields must be read in the exact order writeToParcel writes them; url and dns are
         * asserted non-null, matching their non-null properties.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.createStringArrayList()!!,
            parcel.readLong(),
            parcel.readLong(),
            parcel.readParcelable<Result>(Result::class.java.classLoader),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
            parcel.writeStringList(dns)
            parcel.writeLong(time)
            parcel.writeLong(speed)
            // writeParcelable records the concrete class, so readParcelable can restore a Success,
            // Failure or Cancel, or null when result is null.
            parcel.writeParcelable(result, flags)
            parcel.writeString(extra)
        }

        override fun describeContents(): Int = 0

        /**
         * Named CREATOR because Android's Parcelable lookup needs a static field of that name.
         */
        companion object CREATOR : Parcelable.Creator<Summery> {
            override fun createFromParcel(parcel: Parcel): Summery = Summery(parcel)

            override fun newArray(size: Int): Array<Summery?> = arrayOfNulls(size)
        }

        /**
         * Sealed, so a when over Result can list Success, Failure and Cancel with no else branch.
         */
        sealed interface Result : Parcelable

        /**
         * Result for a finished entry: the file string and a size in a Long.
         */
        data class Success(
            val file: String,
            val size: Long
        ) : Result, Parcelable {
            constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readLong()
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(file)
                parcel.writeLong(size)
            }

            override fun describeContents(): Int = 0

            companion object CREATOR : Parcelable.Creator<Success> {
                override fun createFromParcel(parcel: Parcel): Success = Success(parcel)

                override fun newArray(size: Int): Array<Success?> = arrayOfNulls(size)
            }
        }

        /**
         * Stores the failure as a class simple name plus an optional message, the same form
         * onError puts under "err" and "errMsg".
         */
        data class Failure(
            val exception: String,
            val errMsg: String?
        ) : Result, Parcelable {
            constructor(throwable: Throwable) : this(
                exception = throwable::class.java.simpleName,
                errMsg = throwable.message
            )

            /**
             * A null class name read from the parcel becomes "", keeping exception non-null.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString() ?: "",
                parcel.readString()
            )

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(exception)
                parcel.writeString(errMsg)
            }

            override fun describeContents(): Int = 0

            companion object CREATOR : Parcelable.Creator<Failure> {
                override fun createFromParcel(parcel: Parcel): Failure = Failure(parcel)

                override fun newArray(size: Int): Array<Failure?> = arrayOfNulls(size)
            }
        }

        /**
         * Carries no data: writeToParcel writes nothing and the Parcel constructor reads nothing;
         * as a plain class, two instances are equal only if they are the same object.
         */
        class Cancel() : Result, Parcelable {
            constructor(parcel: Parcel) : this()

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
            }

            companion object CREATOR : Parcelable.Creator<Cancel> {
                override fun createFromParcel(parcel: Parcel): Cancel = Cancel(parcel)

                override fun newArray(size: Int): Array<Cancel?> = arrayOfNulls(size)
            }
        }
    }
}
