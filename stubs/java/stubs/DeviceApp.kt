/*
 * Stand-in for the device's start order (not part of the app): on a device the app's content providers
 * are created after the application is attached and before its onCreate; Robolectric creates them only
 * when they are first asked for. This application (robolectric.properties) creates the manifest's
 * providers first, as the device does, then runs the app's own onCreate. The libraries' providers
 * (androidx) are left to Robolectric: their static caches would keep the first test's files.
 * A device creates the app's own declared service for a bind and hands its binder to the connection;
 * Robolectric hands on null unless told, so each declared service is created here and its binder
 * registered for an intent that names it.
 */
package stubs

import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import com.xyz.module.support.upgrade.UpgradeModule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sro.vs.orz.ezbrowser.EzBrowserApp

class DeviceApp : EzBrowserApp() {
    override fun onCreate() {
        // A device's new process has no FileProvider roots yet; here its static cache would keep the first test's.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (info in providers.filterNot { it.name.startsWith("androidx.") }.sortedByDescending { it.initOrder }) {
            (Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, info)
        }
        // Nor a bound upgrade service or a download waiting for it; here the module object would keep the last test's.
        for (name in listOf("binder", "pendingDownloadCallback")) {
            UpgradeModule::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        // Every declared service is created here, before the app's onCreate and without a bind; a
        // device creates one only on first bind, after Application.onCreate.
        for (info in packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES).services.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val service = Robolectric.buildService(Class.forName(info.name) as Class<Service>).create().get()
            val component = ComponentName(this, info.name)
            val intent = Intent().setComponent(component)
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent))
        }
        super.onCreate()
    }
}
