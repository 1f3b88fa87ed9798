/*
 * Turns upgrade events into short info toasts for the user. A toast appears when a version request
 * begins, when verification returns false, when a download starts, and when the file check returns
 * false. Every other Listener callback has an empty body and gives no feedback. All toasts use the
 * context held from construction, and only the download-start toast is explicitly moved to the
 * main thread.
 */
package com.xyz.module.upgrade.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.xyz.module.support.toast.Toasty
import com.xyz.module.upgrade.Listener
import com.xyz.module.upgrade.Upgrade
import com.xyz.module.upgrade.Version
import java.io.File

// A Listener which shows toast messages on upgrade events
class ToastingOnUpgrade(private val context: Context) : Listener {
    override fun onTriggerStart(trigger: Upgrade.Trigger) {
    }

    override fun onTriggerStop(trigger: Upgrade.Trigger) {
    }

    /**
     * This toast appears before any result is known, so the user sees it even when the request
     * later fails.
     */
    override fun onRequestVersionBegin(packageName: String) {
        Toasty.info(context, context.getString(R.string.checking_new_version), Toast.LENGTH_SHORT).show()
    }

    override fun onRequestVersionEnd(version: Version?) {
    }

    override fun onRequestVersionFail(throwable: Throwable) {
    }

    override fun onVerifyVersionStart(version: Version) {
    }

    /**
     * A false ret shows the newest_version_already message. A true ret passes silently, so the
     * later stages give the only feedback.
     */
    override fun onVerifyVersionCompleted(onlineVersionCode: Long, packageVersionCode: Long, ret: Boolean) {
        if (!ret) {
            Toasty.info(context, R.string.newest_version_already, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onShowDownloadPopup(version: Version) {
    }

    override fun onDownloaderStart(version: Version) {
    }

    override fun onDownloadProgress(url: String, file: String, progress: Float, speed: Long) {
    }

    /**
     * Posting to a Handler on the main Looper shows the toast on the UI thread whichever thread
     * calls this method.
     */
    override fun onDownloadStart(url: String, file: String) {
        Handler(Looper.getMainLooper()).post {
            Toasty.info(context, R.string.download_start, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDownloadComplete(url: String, file: String) {
    }

    override fun onDownloadCancel(url: String, file: String) {
    }

    override fun onDownloadError(url: String, file: String) {
    }

    override fun onDownloaderFail(error: Error) {
    }

    override fun onFileVerifyStart(file: File, version: Version) {
    }

    /**
     * Only a false ret shows the file_err message. Failures reported through onFileVerifyError,
     * just below, show no toast.
     */
    override fun onFileVerifyComplete(file: File, fileMd5: String, version: Version, ret: Boolean) {
        if (!ret) {
            Toasty.info(context, context.getString(R.string.file_err), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFileVerifyError(file: File, throwable: Throwable) {
    }

    override fun onShowInstallationPopup(version: Version, file: File) {
    }

    override fun onFileInstalling(file: File) {
    }

    override fun onCancelPopup() {

    }
}
