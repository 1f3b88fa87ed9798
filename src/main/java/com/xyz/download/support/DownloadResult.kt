/*
 * Models the three ways a download ends. Each case carries the url, file, summaries and bundle
 * from the final callback, and only Fail adds an error message. Because the interface is sealed, a
 * when over Success, Fail and Cancel can be exhaustive.
 */
package com.xyz.download.support

import android.os.Bundle
import com.xyz.download.api.DownloadListener
import java.io.File

sealed interface DownloadResult {
    val url: String?
    val file: File?
    val summery: List<DownloadListener.Summery>
    val bundle: Bundle

    data class Success(
        override val url: String?,
        override val file: File?,
        override val summery: List<DownloadListener.Summery>,
        override val bundle: Bundle
    ) : DownloadResult

    data class Fail(
        override val url: String?,
        override val file: File?,
        override val summery: List<DownloadListener.Summery>,
        val errorMsg: String?,
        override val bundle: Bundle
    ) : DownloadResult

    data class Cancel(
        override val url: String?,
        override val file: File?,
        override val summery: List<DownloadListener.Summery>,
        override val bundle: Bundle
    ) : DownloadResult
}
