/*
 * Installs a local APK file as a queued package task. Before committing, it checks the archive
 * against the requested package name and version, and checks any installed copy's version and
 * signature. execute runs these checks in order inside runBlocking. Each failed check reports a
 * Reason through onInstallationAborted and returns, unless the matching uninstall flag lets it
 * remove the installed package and carry on. The commit runs under the shared companion Mutex, so
 * only one task's collectAndCommitInstallation runs at a time. The listener then receives the
 * collected data and the result, and permission granting runs on the IO dispatcher if enabled.
 */
package com.xyz.apk_install

import android.content.Context
import com.xyz.base.utils.L
import com.xyz.base.utils.PackageUtils
import com.xyz.collect.CollectedData
import com.xyz.collect.collectAndCommitInstallation
import com.xyz.collect.grantPermissions
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * tag is built from the constructor arguments as they were passed, e.g. packageName "a.b" and
 * versionCode 3 give "a.b:3", and omitting both gives "null:null".
 */
data class ApkFileInstallationTask(
    val businessType: String,
    override val packageName: String? = null,
    override val versionCode: Long? = null,
    val file: File,
    val quiet: Boolean = false,
    val uninstallLocalIfHigherVersion: Boolean = false,
    val uninstallLocalIfSignatureNotMatch: Boolean = false,
    val autoGrantPermissions: Boolean = true,
    override val tag: String = "$packageName:$versionCode",
) : PackageTask<ApkFileInstallationTask.Listener> {

    /**
     * Recomputed on every read and used as the prefix of each log line of this task.
     */
    internal val mLogTag: String
        get() = "$packageName|$versionCode|$file"

    /**
     * Because LOCK lives in the companion, every instance shares one Mutex; since execute runs
     * inside runBlocking, a thread waiting for it stays blocked until the holder finishes.
     */
    companion object {
        // serializes installations across all tasks
        val LOCK = Mutex()
    }

    /**
     * Callbacks are called from execute in step order, except onGrantPermissionsEnded, which comes
     * from the grant job's completion handler.
     */
    interface Listener : PackageTask.Listener {
        fun onInstallationAborted(reason: Reason)

        fun onInstallationStarted(file: File)

        fun onInstallationDataCollected(collectedData: CollectedData)

        fun onInstallationEnded(file: File, packageName: String)

        fun onInstallationFailed(file: File)

        fun onGrantPermissionsStarted(context: Context, packageName: String)

        fun onGrantPermissionsEnded(context: Context, packageName: String)

        /**
         * Each case carries the values that were compared in the check that failed.
         */
        sealed interface Reason {
            data class NotApkFile(
                val file: File,
            ) : Reason

            data class ApkPackageNameNotMatch(
                val file: File,
                val apkPackageName: String,
                val specificPackageName: String,
            ) : Reason

            data class ApkVersionNotMatch(
                val file: File,
                val apkVersion: Long,
                val specificVersion: Long,
            ) : Reason

            data class InstalledHigherVersion(
                val apkVersionCode: Long,
                val packageVersionCode: Long,
            ) : Reason

            data class InstalledDifferenceSignature(
                val apkSignature: String,
                val packageSignature: String,
            ) : Reason
        }
    }

    override fun execute(context: Context, queueTag: String, listener: Listener) {
        L.i("[$mLogTag] start execute task")
        L.i("[$mLogTag] queueTag: $queueTag")
        L.d(
            """
            [$mLogTag] ApkUrlInstallationTask: 
                packageName: $packageName
                versionCode: $versionCode
                file: $file
                quiet: $quiet
                uninstallLocalIfHigherVersion: $uninstallLocalIfHigherVersion
                uninstallLocalIfSignatureNotMatch: $uninstallLocalIfSignatureNotMatch
                autoGrantPermissions: $autoGrantPermissions
        """.trimIndent()
        )

        // runBlocking waits for its child coroutines, so execute returns only after the async
        // permission job below has also completed.
        runBlocking {
            val apkPackageName = PackageUtils.getApkPackageName(context, file.absolutePath)
            L.d("[$mLogTag] apkPackageName >>> $apkPackageName")
            // A null or blank name means the archive could not be read as a package, so nothing
            // else is checked.
            if (apkPackageName.isNullOrBlank()) {
                listener.onInstallationAborted(Listener.Reason.NotApkFile(file))
                L.w("[$mLogTag] apkPackageName is null or blank, abort installation}")
                return@runBlocking
            }

            // check packageName
            if (packageName != null && apkPackageName != packageName) {
                // Reached only when a packageName was requested; null accepts whatever package the
                // archive declares.
                listener.onInstallationAborted(
                    Listener.Reason.ApkPackageNameNotMatch(
                        file, apkPackageName, packageName
                    )
                )
                L.w("[$mLogTag] package(apkPackageName: $apkPackageName, packageName: $packageName}) not match, abort installation")
                return@runBlocking
            }

            // check versionCode
            if (versionCode != null) {
                // A result of -1 is treated as unknown and lets the file pass; e.g. archive 5
                // against requested 6 aborts with ApkVersionNotMatch(file, 5, 6).
                val apkVersionCode = PackageUtils.getApkVersionCode(context, file.absolutePath)
                // not every version name/ code in package archive file
                if (apkVersionCode != -1L && (versionCode == null || apkVersionCode != versionCode)) {
                    listener.onInstallationAborted(
                        Listener.Reason.ApkVersionNotMatch(
                            file, apkVersionCode, versionCode
                        )
                    )
                    L.w("[$mLogTag] versionCode(apkVersionCode: $apkVersionCode, versionCode: $versionCode}) not match, abort installation")
                    return@runBlocking
                }
            }

            // check apk version code >= installed version code
            // use `versionCode` first, if `versionCode` is null, use apk file version code; an
            // unknown (-1) version code skips this check.
            val apkVersionCode = versionCode ?: PackageUtils.getApkVersionCode(context, file.absolutePath)
            if (apkVersionCode != -1L && PackageUtils.isInstalled(context, apkPackageName)) {
                val packageVersionCode = PackageUtils.getPackageVersionCode(context, apkPackageName)
                L.d("[$mLogTag] apkVersionCode，packageVersionCode >>> $apkVersionCode. $packageVersionCode")
                // Only strictly lower versions trigger this: archive 3 against installed 5
                // uninstalls or aborts, while equal versions go on.
                if (apkVersionCode < packageVersionCode) {
                    if (uninstallLocalIfHigherVersion) {
                        L.w("[$mLogTag] uninstall local installed")
                        // After uninstalling, execution falls through to the signature check,
                        // which asks isInstalled again.
                        PackageUtils.uninstallPackage(context, apkPackageName)
                    } else {
                        listener.onInstallationAborted(
                            Listener.Reason.InstalledHigherVersion(
                                apkVersionCode,
                                packageVersionCode,
                            )
                        )
                        L.w("[$mLogTag] installed higher version, abort installation")
                        return@runBlocking
                    }
                }
            }

            // check apk signature
            val apkSignature = PackageUtils.getApkFileSignature(context, file)
            // The archive signature is read before this test, even when no package is installed
            // and it goes unused.
            if (PackageUtils.isInstalled(context, apkPackageName)) {
                val packageSignature = PackageUtils.getPackageSignature(context, apkPackageName)
                L.d("[$mLogTag] apkSignature >>> $apkSignature")
                L.d("[$mLogTag] packageSignature >>> $packageSignature")
                // An empty installed signature is treated as unknown and never causes an abort.
                if (packageSignature.isNotEmpty() && packageSignature != apkSignature) {
                    if (uninstallLocalIfSignatureNotMatch) {
                        L.w("[$mLogTag] uninstall local installed")
                        PackageUtils.uninstallPackage(context, apkPackageName)
                    } else {
                        listener.onInstallationAborted(
                            Listener.Reason.InstalledDifferenceSignature(
                                apkSignature,
                                packageSignature,
                            )
                        )
                        L.w("[$mLogTag] installed difference signature, abort installation")
                        return@runBlocking
                    }
                }
            }

            // Called before waiting for LOCK, so it can come well before the actual commit while
            // other tasks hold the lock.
            listener.onInstallationStarted(file)
            L.d("[$mLogTag] install start")
            L.d("[$mLogTag] enter lock >>> isLocked: ${LOCK.isLocked}, $LOCK")
            // This destructured packageName shadows the constructor property; it is the name
            // returned by the commit, and null means the installation failed.
            val (packageName, data) = LOCK.withLock {
                PackageUtils.collectAndCommitInstallation(
                    businessType,
                    context,
                    file,
                    quiet,
                )
            }
            L.d("[$mLogTag] exit lock >>> isLocked: ${LOCK.isLocked}, $LOCK")
            // The collected data is reported whether the installation succeeded or failed.
            listener.onInstallationDataCollected(data)
            L.d("[$mLogTag] packageName, data >>> $packageName, $data")
            if (packageName == null) {
                listener.onInstallationFailed(file)
                L.d("[$mLogTag] install fail")
            } else {
                listener.onInstallationEnded(file, packageName)
                L.d("[$mLogTag] install end")
            }

            if (autoGrantPermissions) {
                // Permissions are granted for the archive's package name even after a failed
                // install; invokeOnCompletion fires whether the job completes, fails or is
                // cancelled.
                async(Dispatchers.IO) { PackageUtils.grantPermissions(context, apkPackageName) }.invokeOnCompletion {
                    listener.onGrantPermissionsEnded(context, apkPackageName)
                    L.d("[$mLogTag] grant permissions end")
                }
                // Called after the IO job is launched, so it runs at the same time as the grant
                // work.
                listener.onGrantPermissionsStarted(context, apkPackageName)
                L.d("[$mLogTag] grant permissions start")
            } else {
                L.w("[$mLogTag] do not grant permissions")
            }
        }
    }

    /**
     * Empty body, so cancelling has no effect on a running execute.
     */
    override fun cancel() {
    }
}
