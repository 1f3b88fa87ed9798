/*
 * Stand-in for the device's start order (not part of the app): on a device the app's content providers
 * are created after the application is attached and before its onCreate; Robolectric creates them only
 * when they are first asked for. This application (robolectric.properties) creates the manifest's
 * providers first, as the device does, then runs the app's own onCreate. The libraries' providers
 * (androidx) are left to Robolectric: their static caches would keep the first test's files.
 */
package stubs

import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import sro.vs.orz.ezbrowser.EzBrowserApp

class DeviceApp : EzBrowserApp() {
    override fun onCreate() {
        // A device's new process has no FileProvider roots yet; here its static cache would keep the first test's.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (info in providers.filterNot { it.name.startsWith("androidx.") }.sortedByDescending { it.initOrder }) {
            (Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, info)
        }
        super.onCreate()
    }
}
