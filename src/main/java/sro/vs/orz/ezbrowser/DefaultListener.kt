/*
 * Implements both installation-task listener interfaces with empty bodies, so every callback is
 * ignored by default. Subclasses override only the events they handle. Because the class is open,
 * a subclass can be passed wherever either listener type is expected.
 */
package sro.vs.orz.ezbrowser

import android.content.Context
import android.os.Bundle
import com.xyz.apk_install.ApkFileInstallationTask
import com.xyz.apk_install.ApkUrlInstallationTask
import com.xyz.apk_install.PackageTask
import com.xyz.collect.CollectedData
import com.xyz.download.api.DownloadListener
import com.xyz.download.support.manager.Download
import java.io.File

/**
 * Holds no state; each override below returns at once without side effects.
 */
open class DefaultListener : ApkFileInstallationTask.Listener, ApkUrlInstallationTask.Listener {

    override fun onDownloadCanceled(
        download: Download,
        file: File,
        rawData: Bundle,
    ) {
    }

    /**
     * Ignored by default, like every callback here; a subclass must override it to act on a
     * mismatched file.
     */
    override fun onDownloadFileMd5NotMatch(download: Download, downloadedFile: File, fileMd5: String) {
    }

    /**
     * Abort reasons from URL tasks are dropped unless overridden.
     */
    override fun onDownloadAborted(reason: ApkUrlInstallationTask.Listener.Reason) {
    }

    override fun onDownloadCompleted(
        download: Download,
        file: File,
        rawData: Bundle,
    ) {
    }

    override fun onDownloadEnqueueFailed(download: Download) {
    }

    override fun onDownloadEnqueued(download: Download) {
    }

    override fun onDownloadFailed(
        download: Download,
        file: File,
        error: String?,
        bundle: Bundle,
    ) {
    }

    override fun onDownloadProgress(
        download: Download,
        file: File,
        progress: Float,
        speed: Long,
    ) {
    }

    override fun onDownloadStarted(download: Download, file: File) {
    }

    override fun onDownloadSummery(download: Download, summery: List<DownloadListener.Summery>) {
    }

    override fun onGrantPermissionsEnded(context: Context, packageName: String) {
    }

    override fun onGrantPermissionsStarted(context: Context, packageName: String) {
    }

    /**
     * File installation aborts are dropped the same way; this Reason is a separate nested type
     * from the download one.
     */
    override fun onInstallationAborted(reason: ApkFileInstallationTask.Listener.Reason) {
    }

    override fun onInstallationEnded(file: File, packageName: String) {
    }

    override fun onInstallationFailed(file: File) {
    }

    override fun onInstallationStarted(file: File) {
    }

    override fun onTaskCanceled(task: PackageTask<*>) {
    }

    override fun onTaskEnded(task: PackageTask<*>) {
    }

    override fun onTaskEnqueued(task: PackageTask<*>) {
    }

    /**
     * Errors passed here are swallowed by default, so a subclass that needs failures reported must
     * override this.
     */
    override fun onTaskError(throwable: Throwable) {
    }

    override fun onTaskStarted(task: PackageTask<*>) {
    }

    override fun onVerificationEnd(file: File, md5: String) {
    }

    override fun onVerificationFailed(file: File, throwable: Throwable) {
    }

    override fun onVerificationStarted(file: File) {
    }

    /**
     * Collected data is discarded unless a subclass overrides this or its download counterpart
     * below.
     */
    open override fun onInstallationDataCollected(collectedData: CollectedData) {
    }

    open override fun onDownloadDataCollected(collectedData: CollectedData) {
    }

    /**
     * Progress updates are ignored by default.
     */
    override fun onVerificationProgress(file: File, fraction: Float) {
    }
}
