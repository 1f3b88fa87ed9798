/*
 * Aborts collection for an install reason, passing the reason's class name to dsl.abort.
 */
package com.xyz.apk_install

import com.xyz.collect.DSL

internal class OnDownloadAbortedBlock(private val collected: OnApkUrlInstallationDataCollected, private val reason: ApkUrlInstallationTask.Listener.Reason) : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        when (reason) {
            is ApkUrlInstallationTask.Listener.Reason.InstalledHigherVersion -> {
            }
            is ApkUrlInstallationTask.Listener.Reason.InstalledSameVersion -> {
            }
        }
        // The simple class name, e.g. InstalledSameVersion, becomes the abort text; the flag is
        // set afterward.
        dsl.abort(reason.javaClass.simpleName)
        collected.mIsAbort = true
    }
}
