/*
 * Installs or uninstalls packages through PackageInstaller without prompting, and starts or binds
 * services as the current user. The package helpers first register a one-shot ResultReceiver
 * listener, then hand the installer a broadcast PendingIntent aimed at that receiver, so
 * onCompleted hears the outcome through the listener; setup failures call it with false directly.
 * The service helpers fall back to plain Context calls when the user-aware call fails.
 */
package com.xyz.base.utils.kt

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Build
import android.os.UserHandle
import com.xyz.base.utils.L
import com.xyz.base.utils.PackageUtils
import com.xyz.base.utils.ResultReceiver
import java.io.File
import java.io.FileInputStream

/**
 * 静默安装 apk 文件
 * @return 是否拉起成功，不保证是否安装成功
 */
fun Context.installPackageQuietly(file: File, onCompleted: (Boolean) -> Unit): Boolean {
    // An archive that cannot be parsed is rejected before any session is opened.
    val pkgInfo = packageManager.getPackageArchiveInfo(file.canonicalPath, PackageManager.GET_ACTIVITIES)
    if (pkgInfo == null) {
        onCompleted(false)
        return false
    }
    val oldInfo = runCatching {
        packageManager.getPackageInfo(pkgInfo.packageName, PackageManager.GET_ACTIVITIES)
    }.getOrNull()
    // Only strict upgrades pass: an installed versionCode 12 rejects an archive at 12 or 11; if
    // the package is absent, oldInfo is null and any version proceeds.
    if (oldInfo != null && pkgInfo.versionCode <= oldInfo.versionCode) {
        onCompleted(false)
        return false
    }
    return runCatching {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            L.i(" packageManager.canRequestPackageInstalls " + packageManager.canRequestPackageInstalls())
        }
        val packageInstaller = packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(
            PackageInstaller.SessionParams.MODE_FULL_INSTALL
        )
        params.setSize(file.length())
        val sessionId = packageInstaller.createSession(params)
        val session = packageInstaller.openSession(sessionId)
        val stream = session.openWrite(pkgInfo.packageName, 0, file.length())
        val input = FileInputStream(file)
        input.copyTo(stream)
        stream.close()
        input.close()
        // Registered before commit so a listener exists before the status broadcast can be sent.
        ResultReceiver.add(oldInfo?.packageName, object : (Context?, Intent?) -> Unit {
            override fun invoke(context: Context?, intent: Intent?) {
                val isInstalled = intent?.getIntExtra(
                    PackageInstaller.EXTRA_STATUS,
                    PackageInstaller.STATUS_FAILURE
                )?.let {
                    it == PackageInstaller.STATUS_SUCCESS
                }
                // Unregisters before reporting so a later broadcast does not reach it again; a
                // missing intent or status counts as failure.
                ResultReceiver.remove(this)
                onCompleted(isInstalled == true)
            }
        })
        val intent = Intent(this, ResultReceiver::class.java)
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true)
        // Both helpers use request code 0x01 and the same receiver intent, so they share one
        // PendingIntent whose extras FLAG_UPDATE_CURRENT replaces; FLAG_MUTABLE lets the installer
        // add EXTRA_STATUS to it.
        val content =
            PendingIntent.getBroadcast(this, 0x01, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        // A true result only means the session was committed; the install outcome arrives later
        // through the listener.
        session.commit(content.intentSender)
        true
    }.onFailure {
        it.printStackTrace()
        onCompleted(false)
    }.getOrDefault(false)
}

/**
 * 静默卸载应用
 * @return 是否拉起成功，不保证是否卸载成功
 */
fun Context.uninstallPackageQuietly(packageName: String, onCompleted: (Boolean) -> Unit): Boolean {
    if (!PackageUtils.isInstalled(this, packageName)) {
        onCompleted(false)
        return false
    }
    runCatching {
        ResultReceiver.add(packageName, object : (Context?, Intent?) -> Unit {
            override fun invoke(context: Context?, intent: Intent?) {
                ResultReceiver.remove(this)
                onCompleted(intent?.getIntExtra(
                    PackageInstaller.EXTRA_STATUS,
                    PackageInstaller.STATUS_FAILURE
                )?.let {
                    it == PackageInstaller.STATUS_SUCCESS
                } == true)
            }
        })
        val content = PendingIntent.getBroadcast(
            this,
            0x01,
            Intent(this, ResultReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        packageManager.packageInstaller.uninstall(packageName, content.intentSender)
        // runCatching is inline, so this returns true from the function itself; the trailing false
        // is reached only after an exception.
        return true
    }.onFailure {
        it.printStackTrace()
        onCompleted(false)
    }
    return false
}

fun Context.startServiceAsSys(intent: Intent) {
    runCatching {
        // If the method lookup or invocation throws, the plain startService below runs instead.
        val method = Context::class.java.getMethod(
            "startServiceAsUser",
            Intent::class.java, UserHandle::class.java
        )
        method.isAccessible = true
        method.invoke(this, intent, selfUserHandle)
    }.onFailure {
        startService(intent)
    }
}

fun Context.bindServiceAsSys(intent: Intent, serviceConnection: ServiceConnection, flags: Int) {
    runCatching {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // A null selfUserHandle makes !! throw, which lands in the bindService fallback.
            bindServiceAsUser(intent, serviceConnection, flags, selfUserHandle!!)
        } else {
            bindService(intent, serviceConnection, flags)
        }
    }.onFailure {
        bindService(intent, serviceConnection, flags)
    }
}
