/*
 * Builds a report of one APK-from-URL install task as a Bundle for collected-data reporting. The
 * download and installation callbacks all write through edit into one shared mBundle. Most of them
 * set the "status" key, so a later stage replaces an earlier stage's value. Nested collected data
 * goes under "download" and "installation", and aborts go under "result". onCollectDataBuilt then
 * drops the whole report for an aborted task unless commitAbort was given.
 */
package com.xyz.apk_install

import android.content.Context
import android.os.Bundle
import com.xyz.collect.CollectedData
import com.xyz.collect.bundle
import com.xyz.collect.edit
import com.xyz.download.api.DownloadListener
import com.xyz.download.support.manager.Download
import java.io.File

@Suppress("MemberVisibilityCanBePrivate")
open class OnApkUrlInstallationDataCollected(businessType: String, private var commitAbort: Boolean) :
    OnTaskDataCollected(CollectedData.CREATOR.TYPE_APK_URL_INSTALL, businessType),
    ApkUrlInstallationTask.Listener {
    /**
     * The safe cast makes this return null for any task that is not an ApkUrlInstallationTask.
     * Otherwise the task's toString goes under "task".
     */
    final override fun onCreateTaskInfoData(task: PackageTask<*>) =
        (task as? ApkUrlInstallationTask)?.let { bundle { bundle.putString("task", it.toString()) } }

    private val mBundle = Bundle()
    /**
     * The same mBundle instance is returned on every call, not a fresh bundle.
     */
    final override fun onCreateTaskProcessData() = mBundle

    /**
     * Set to true by either abort callback and never reset here.
     */
    var mIsAbort = false

    final override fun onCollectDataBuilt(bundle: Bundle) {
        // An aborted task is only reported when commitAbort is set
        if (mIsAbort && !commitAbort) {
            return
        } else {
            // When the report is skipped, the superclass never sees the bundle.
            super.onCollectDataBuilt(bundle)
        }
    }

    final override fun onDownloadAborted(reason: ApkUrlInstallationTask.Listener.Reason) {
        mBundle.edit {
            bundle.putBundle("result", bundle {
                // The flag is set inside the nested bundle builder, so it is set only when that
                // lambda runs.
                mIsAbort = true
                bundle.putString("reason", reason.toString())
            })
        }
    }

    final override fun onDownloadStarted(download: Download, file: File) {
        mBundle.edit { bundle.putString("status", "download_started") }
    }

    /**
     * Progress and speed are not recorded.
     */
    final override fun onDownloadProgress(
        download: Download,
        file: File,
        progress: Float,
        speed: Long,
    ) {

    }

    final override fun onDownloadCompleted(
        download: Download,
        file: File,
        rawData: Bundle,
    ) {
        mBundle.edit { bundle.putString("status", "download_completed") }
    }

    final override fun onDownloadFailed(download: Download, file: File, error: String?, bundle: Bundle) {
        // The parameter named bundle shadows the receiver's bundle, so this is needed to reach the
        // edited one.
        mBundle.edit { this.bundle.putString("status", "download_failed") }
    }

    final override fun onDownloadCanceled(download: Download, file: File, rawData: Bundle) {
        mBundle.edit { bundle.putString("status", "download_canceled") }
    }

    final override fun onDownloadDataCollected(collectedData: CollectedData) {
        mBundle.edit { bundle.putParcelable("download", collectedData) }
    }

    final override fun onDownloadEnqueueFailed(download: Download) {
        mBundle.edit { bundle.putString("status", "download_enqueue_failed") }
    }

    final override fun onDownloadEnqueued(download: Download) {
        mBundle.edit { bundle.putString("status", "download_enqueued") }
    }

    /**
     * Summaries are ignored.
     */
    final override fun onDownloadSummery(download: Download, summery: List<DownloadListener.Summery>) {

    }

    /**
     * Only the status is kept; the file and its md5 are not stored.
     */
    final override fun onDownloadFileMd5NotMatch(download: Download, downloadedFile: File, fileMd5: String) {
        mBundle.edit { bundle.putString("status", "download_md5_not_match") }
    }

    final override fun onInstallationStarted(file: File) {
        mBundle.edit { bundle.putString("status", "installation_started") }
    }

    final override fun onInstallationFailed(file: File) {
        mBundle.edit { bundle.putString("status", "installation_failed") }
    }

    final override fun onInstallationEnded(file: File, packageName: String) {
        mBundle.edit { bundle.putString("status", "installation_ended") }
    }

    final override fun onInstallationDataCollected(collectedData: CollectedData) {
        mBundle.edit { bundle.putParcelable("installation", collectedData) }
    }

    final override fun onInstallationAborted(reason: ApkFileInstallationTask.Listener.Reason) {
        mBundle.edit {
            // Download and installation aborts share the "result" key, so a later abort replaces
            // the earlier reason.
            bundle.putBundle("result", bundle {
                mIsAbort = true
                bundle.putString("reason", reason.toString())
            })
        }
    }

    /**
     * Permission-grant and verification callbacks leave no trace in the report.
     */
    final override fun onGrantPermissionsStarted(context: Context, packageName: String) {

    }

    final override fun onGrantPermissionsEnded(context: Context, packageName: String) {

    }

    final override fun onVerificationStarted(file: File) {

    }

    final override fun onVerificationProgress(file: File, fraction: Float) {

    }

    final override fun onVerificationFailed(file: File, throwable: Throwable) {

    }

    final override fun onVerificationEnd(file: File, md5: String) {

    }

    /**
     * This is the only override here that is not final, so subclasses can supply their own
     * handling.
     */
    override fun onTaskDataCollected(bundle: Bundle) {

    }
}
