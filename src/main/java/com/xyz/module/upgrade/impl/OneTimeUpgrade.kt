/*
 * Fills each step property this class overrides from BaseUpgrade with a fixed implementation: a
 * launch trigger, a one-time checker keyed by the package name, and two ActivityPopup instances
 * that differ in delay, cancel mode, show filter and the trailing long argument. The listener goes
 * straight to BaseUpgrade.
 */
package com.xyz.module.upgrade.impl

import android.app.Application
import android.content.Context
import com.xyz.module.upgrade.BaseUpgrade
import com.xyz.module.upgrade.Listener
import com.xyz.module.upgrade.Upgrade
import java.util.concurrent.TimeUnit

// Checks once when the app launches
class OneTimeUpgrade(
    context: Context, listener: Listener)
    : BaseUpgrade(listener) {

    override val trigger: Upgrade.Trigger = WhenAppLaunch()
    override val checker: Upgrade.Checker = CheckOneTime(context.packageName, 0, TimeUnit.MILLISECONDS)
    /**
     * This is a getter, so each read builds a new CheckVersion; every other property here holds
     * one instance created at construction.
     */
    override val versionVerifier: Upgrade.VersionVerifier
        get() = CheckVersion()
    /**
     * Both popups cast the application context to Application, so construction throws
     * ClassCastException if it is not one. The -1 fills the slot named delay in the installation
     * popup below.
     */
    override val downloadPopup: Upgrade.DownloadPopup = ActivityPopup(
        context.applicationContext as Application,
        -1,
        BasePopup.Cancelable.True,
        BasePopup.AnyWhere(),
        60000L
    )
    override val downloader: Upgrade.Downloader = DownloadBySvcDownloadLib(false)
    override val fileVerifier: Upgrade.FileVerifier = CheckMD5()
    override val installationPopup: Upgrade.InstallationPopup = ActivityPopup(
        context.applicationContext as Application,
        delay = 0,
        cancelable = BasePopup.Cancelable.Auto,
        allowToShowOn = { true },
        0L
    )
    override val installer: Upgrade.Installer = InstallBySendingIntent()

}
