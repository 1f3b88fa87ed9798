/*
 * Turns an install-blocking reason into a dsl.fail or dsl.abort call and sets mIsAbort, which is
 * true only for InstalledHigherVersion.
 */
package com.xyz.apk_install

import com.xyz.collect.DSL

//安装被阻止原因块
internal class AbortedReasonBlock(
    private val collected: OnApkUrlInstallationDataCollected,
    private val reason: ApkFileInstallationTask.Listener.Reason
) : (DSL) -> Unit {
    override fun invoke(dsl: DSL) {
        // The when has no else, so any new Reason subtype needs a branch here; each call passes
        // the reason's simple class name as its message.
        collected.mIsAbort =when (reason) {
            is ApkFileInstallationTask.Listener.Reason.ApkPackageNameNotMatch,
            is ApkFileInstallationTask.Listener.Reason.ApkVersionNotMatch,
            is ApkFileInstallationTask.Listener.Reason.InstalledDifferenceSignature,
            is ApkFileInstallationTask.Listener.Reason.NotApkFile -> {
                dsl.fail(reason.javaClass.simpleName)
                false
            }

            is ApkFileInstallationTask.Listener.Reason.InstalledHigherVersion -> {
                dsl.abort(reason.javaClass.simpleName)
                true
            }
        }
    }
}
