/*
 * Extension helpers that list a directory's entries, build an intent handing an APK URI to the
 * system installer, and check or request permission to install unknown apps. The permission check
 * only applies on API levels 26 through 29. requestPackageInstalls asks InstallStubActivity for
 * that decision rather than the local check, then opens the settings screen for a result.
 */
package com.xyz.filebrowser.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.xyz.base.utils.InstallStubActivity
import com.xyz.base.utils.L
import java.io.IOException
import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.Path

/**
 * Failures opening the directory propagate as IOException, and the caller must close the returned
 * stream.
 */
@Throws(IOException::class)
fun Path.newDirectoryStream(): DirectoryStream<Path> = Files.newDirectoryStream(this)


fun Uri.createInstallPackageIntent():Intent{
  // The read grant lets the installer open a content URI it does not own.
  return Intent(Intent.ACTION_INSTALL_PACKAGE)
            .setDataAndType( this, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
}

fun Context.shouldRequestPackageInstalls():Boolean{
    // The range is inclusive (26..29), so on API 30 this logs and returns false.
    if( Build.VERSION.SDK_INT in Build.VERSION_CODES.O..Build.VERSION_CODES.Q) {
        return if (packageManager.canRequestPackageInstalls()) {
            L.i("$packageName can request package installs")
            false
        } else {
            true
        }
    }else{
        L.i("Build.VERSION.SDK_INT(${Build.VERSION.SDK_INT}) is < Build.VERSION_CODES.O(26) or >= Build.VERSION_CODES.R(30))")
    }
    return  false
}

fun Activity.requestPackageInstalls():Boolean{
    L.i("InstallStubActivity.shouldRequestPackageInstalls(this) ${InstallStubActivity.shouldRequestPackageInstalls(this)}")

    // Returns true only when the settings screen was launched, so the caller should wait for the
    // activity result.
    if (InstallStubActivity.shouldRequestPackageInstalls(this)) {
        // 9009 is the request code reported back in onActivityResult
        startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                      Uri.parse("package:${packageName}") ),
                                      9009)
        L.d("start request package installs")
        return true
    }
    return false
}
