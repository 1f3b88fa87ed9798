/*
 * Configures BaseUpgrade with a periodic checker in place of a one-time one. No popup appears
 * before download, and the installation popup is limited by a caller-supplied activity filter, so
 * the version check, download and file check run without prompting.
 */
package com.xyz.module.upgrade.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import com.xyz.module.upgrade.BaseUpgrade
import com.xyz.module.upgrade.Listener
import com.xyz.module.upgrade.Upgrade
import java.util.concurrent.TimeUnit

// Check for newest version periodically(1 hour)
class PeriodicUpgrade(
    context: Context, listener: Listener,
    allowToShowOn: (Class<out Activity>) -> Boolean = BasePopup.AnyWhere())
    : BaseUpgrade(listener) {

    override val trigger: Upgrade.Trigger = WhenAppLaunch()
    /**
     * 60 * 60 in TimeUnit.SECONDS is 3600 seconds, the one-hour period in the class comment.
     */
    override val checker: Upgrade.Checker = CheckPeriodic(context.packageName,
        10, 60 * 60, TimeUnit.SECONDS)
    override val versionVerifier: Upgrade.VersionVerifier = CheckVersion()
    /**
     * With NoPopup here, no download prompt is shown.
     */
    override val downloadPopup: Upgrade.DownloadPopup = NoPopup()
    override val downloader: Upgrade.Downloader = DownloadBySvcDownloadLib(false)
    override val fileVerifier: Upgrade.FileVerifier = CheckMD5()
    /**
     * allowToShowOn comes from the constructor and is BasePopup.AnyWhere() when the caller passes
     * none.
     */
    override val installationPopup: Upgrade.InstallationPopup = ActivityPopup(
        context.applicationContext as Application,
        delay = 10,
        cancelable = BasePopup.Cancelable.Auto,
        allowToShowOn = allowToShowOn,
        0L
    )
    override val installer: Upgrade.Installer = InstallBySendingIntent()

}
