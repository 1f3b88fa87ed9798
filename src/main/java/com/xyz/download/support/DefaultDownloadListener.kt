/*
 * Provides a DownloadListener whose five callbacks all do nothing, so subclasses override only
 * what they need. orEmpty also returns a new instance of it when the listener it is called on is
 * null.
 */
package com.xyz.download.support

import android.os.Bundle
import com.xyz.download.api.DownloadListener
import java.io.File

open class DefaultDownloadListener : DownloadListener() {
    override fun onProgress(url: String?, file: File?, progress: Float, speed: Long, bundle: Bundle) {}

    override fun onStart(url: String?, file: File?, bundle: Bundle) {}

    override fun onError(url: String?, file: File?, summery: List<Summery>, errorMsg: String?, bundle: Bundle) {}

    override fun onComplete(url: String?, file: File?, summery: List<Summery>, bundle: Bundle) {}

    override fun onCancel(url: String?, file: File?, summery: List<Summery>, bundle: Bundle) {}
}
