/*
 * Installs APK files and reports when each installation finishes, in one of three ways: waiting
 * for the system's package added or replaced broadcast that names the APK's package, a quiet
 * install callback, or streaming the file into a PackageInstaller session.
 * collectAndCommitInstallation wraps the quiet install in a 60-second timeout. It records file and
 * package details in a bundle, marks the bundle success or fail with the elapsed time, and commits
 * it through CollectManager. waitInstall registers its receiver before running the install block,
 * so a broadcast sent during installation can still be caught.
 */
package sro.vs.orz.ezbrowser.utils

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.os.SystemClock

import com.xyz.base.utils.PackageUtils
import com.xyz.base.utils.ResultReceiver
import com.xyz.base.utils.kt.installPackageQuietly
import com.xyz.collect.CollectManager
import com.xyz.collect.CollectedData
import com.xyz.collect.CollectedResult
import com.xyz.collect.DefaultInstallationCallback
import com.xyz.collect.InstallationCallback
import com.xyz.collect.TYPE_INSTALLATION
import com.xyz.collect.bundle
import com.xyz.collect.edit

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

import kotlin.coroutines.resume

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Holds no state, so each call works only from the context and file it is given.
 */
object OrzPackageUtils {

    /**
     * 安装文件。【suspend】
     *
     * @param context 上下文
     * @param file 文件对象
     * @param callback 安装回调
     * @param installBlock 具体执行安装文件的逻辑
     * @return 安装成功后的包名
     */
    suspend fun waitInstall(
        context: Context, file: File,
        callback: InstallationCallback = DefaultInstallationCallback(),
        installBlock: (file: File) -> Unit
    ): String = suspendCancellableCoroutine { continuation ->
        val apkPackageName = PackageUtils.getApkPackageName(context, file.absolutePath)
        // Resumes only when the broadcast names the APK's package and the continuation is still
        // active, so broadcasts for other apps or late broadcasts are ignored.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                val uri = intent.data
                if (action != null && uri != null) {
                    if (action == Intent.ACTION_PACKAGE_REPLACED || action == Intent.ACTION_PACKAGE_ADDED) {
                        // For a data URI "package:com.example.app" the scheme-specific part is
                        // "com.example.app", which is compared with the name read from the APK.
                        val packageName = uri.schemeSpecificPart
                        if (apkPackageName == packageName && continuation.isActive) {
                            callback.onCompleted(isSuccessful = true, packageName = apkPackageName)
                            continuation.resume(packageName)
                            context.unregisterReceiver(this)
                        }
                    }
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        // Package broadcasts carry a package: URI, and a filter with no data scheme would not
        // match them.
        filter.addDataScheme("package")
        context.registerReceiver(receiver, filter)
        // Removes the receiver when the caller cancels, for example through a surrounding timeout,
        // because the success path is then never reached.
        continuation.invokeOnCancellation {
            context.unregisterReceiver(receiver)
        }
        callback.onStart(file, apkPackageName)
        // The coroutine completes only when the matching broadcast arrives or the caller cancels;
        // installBlock's own outcome is not observed.
        installBlock(file)
    }

    /**
     * 安装文件。【suspend】
     *
     * @param context 上下文
     * @param file 文件对象
     * @return 安装是否成功
     */
    suspend fun install(context: Context, file: File): Boolean =
        suspendCancellableCoroutine { continuation ->
            context.installPackageQuietly(file) { continuation.resume(it) }
        }

    /**
     * 安装文件，并在安装流程的结束节点提交安装信息。【suspend】
     *
     * @param businessType 数据的业务类型
     * @param context 上下文
     * @param file 文件对象
     * @param silent 是否静默安装
     * @param callback 安装回调
     * @return 采集结果，安装成功时带包名，否则为空字符串
     */
    suspend fun collectAndCommitInstallation(
        businessType: String,
        context: Context, file: File, silent: Boolean = true,
        callback: InstallationCallback = DefaultInstallationCallback()
    ): CollectedResult<String> {
        // APK metadata is read before installing so that the bundle and callback have it whatever
        // the outcome.
        val apkPackageName = PackageUtils.getApkPackageName(context, file.absolutePath)
        val apkVersionCode = PackageUtils.getApkVersionCode(context, file.absolutePath)
        val apkFileLabel = PackageUtils.getApkFileLabel(context, file)
        val dataBundle = bundle {
            bundle.putBoolean("silent", silent)
            bundle.putString("file", file.absolutePath)
            bundle.putLong("size", file.length())
            // When no label can be read, the "app" key is simply left out.
            apkFileLabel?.let { bundle.putString("app", it.toString()) }
            bundle.putLong("version", apkVersionCode)
            bundle.putString("package", apkPackageName)
        }
        // elapsedRealtime is monotonic, so the measured duration is unaffected by wall-clock
        // changes.
        val startTime = SystemClock.elapsedRealtime()
        val status = try {
            // On timeout this yields null instead of throwing, so status is a nullable Boolean.
            withTimeoutOrNull(60_000L) {
                callback.onStart(file, apkPackageName)
                OrzPackageUtils.install(context, file)
            }
        } catch (e: TimeoutCancellationException) {
            e.printStackTrace()
            false
        }
        // Both null (timeout) and false count as failure, because only status == true is success.
        callback.onCompleted(status == true, apkPackageName)
        dataBundle.edit {
            if (status == true) success()
            else fail()
            // For example, a start at 10000 ms and an end at 12500 ms store a time of 2500.
            bundle.putLong("time", SystemClock.elapsedRealtime() - startTime)
        }

        val data = CollectedData(CollectedData.CREATOR.TYPE_INSTALLATION, businessType, dataBundle)
        CollectManager.commit(data)

        // A failed or timed-out install returns an empty package name but still returns the
        // committed data.
        return CollectedResult(if (status == true) apkPackageName else "", data)
    }

    fun getPackageNameFromApk(context: Context, apkFilePath: String?): String? {
        val packageManager = context.packageManager
        // apkFilePath must be non-null, or the !! throws; an unparseable archive yields null.
        val packageInfo = packageManager.getPackageArchiveInfo(apkFilePath!!, 0)
        return packageInfo?.packageName
    }

    private fun createIntentSender(context: Context): IntentSender {
        // Android 12 and later reject a PendingIntent created without a mutability flag; the
        // installer adds its status extras to this broadcast, so it must be mutable.
        val pendingIntent = PendingIntent.getBroadcast(
            context, 0, Intent(context, ResultReceiver::class.java),
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE)
        // The installer reports the session status through this sender to ResultReceiver.
        return pendingIntent.intentSender
    }

    fun installPackage(context: Context, mPackageInstaller: PackageInstaller, file: File) {
        try {
            val params =
                PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            // Falls back to an empty package name when the archive cannot be parsed.
            val packageName = getPackageNameFromApk(context,
                file.absolutePath
            ) ?: ""
            params.setAppPackageName(packageName)
            val sessionId = mPackageInstaller.createSession(params)
            val session = mPackageInstaller.openSession(sessionId)
            // Offset 0 and length -1 write one stream whose size is not declared in advance.
            val out: OutputStream = session.openWrite(packageName, 0, -1)
            val `in` = FileInputStream(file)
            // Copies in 64 KiB chunks: a 153600-byte file reads 65536, 65536 and 22528 bytes, then
            // -1 ends the loop.
            val buffer = ByteArray(65536)
            var c: Int
            while (`in`.read(buffer).also { c = it } != -1) {
                out.write(buffer, 0, c)
            }
            out.close()
            `in`.close()
            // The write stream is closed before commit; commit returns at once, and the result
            // arrives later through the intent sender.
            session.commit(createIntentSender(context))
            session.close()
            `in`.close()
        } catch (e: IOException) {
            // Only IOException is caught here; other exceptions reach the caller.
            e.printStackTrace()
        }
    }
}
