package com.xyz.base.utils

import android.content.Context
import android.os.Environment
import android.os.SystemClock
import androidx.core.content.ContextCompat

object AndroidUtil {

    /** The wall-clock time, in milliseconds, at which the system booted. */
    fun systemBootTime(): Long = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    /** The roots of the mounted removable volumes (USB disks, SD cards). */
    fun getMountedUsbPath(context: Context): List<String> =
        ContextCompat.getExternalFilesDirs(context, null).filterNotNull()
            .filter { Environment.isExternalStorageRemovable(it) && Environment.getExternalStorageState(it) == Environment.MEDIA_MOUNTED }
            .map { it.absolutePath.substringBefore("/Android/") }
}
