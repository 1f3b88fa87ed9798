package com.xyz.base.utils

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuietInstallResultTest {
    @Test
    fun installResultBroadcastReachesTheRegisteredCallback() {
        val app = RuntimeEnvironment.getApplication()
        // Holds -1 when the broadcast arrives without a status extra.
        val statuses = mutableListOf<Int>()
        // Registered as installPackageQuietly registers it, for the package being replaced.
        ResultReceiver.add(app.packageName) { _, intent ->
            statuses += intent!!.getIntExtra(PackageInstaller.EXTRA_STATUS, -1)
        }
        // The installer answers through the sender the session is committed with.
        PendingIntent.getBroadcast(app, 0x01, Intent(app, ResultReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
                .send(app, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                        .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, app.packageName))
        // The broadcast reaches the receiver only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(PackageInstaller.STATUS_SUCCESS), statuses)
    }
}
