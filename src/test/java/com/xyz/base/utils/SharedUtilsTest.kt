package com.xyz.base.utils

import com.xyz.base.app.svc.GoodEggChecker
import com.xyz.base.app.svc.goodEgg
import com.xyz.base.utils.diskcache.EzCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import java.io.File
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class SharedUtilsTest {

    @Test
    fun unlistedDeviceGetsAlteredServiceHost() {
        GoodEggChecker.init(RuntimeEnvironment.getApplication())
        val url = "https://api.service.example/api/open/?product=orz"

        assertFalse(GoodEggChecker.isGoodEgg())
        val altered = url.goodEgg()!!
        // Only the authority changes; the path and query stay.
        assertNotEquals("api.service.example", URI.create(altered).authority)
        assertEquals("/api/open/", URI.create(altered).path)
        assertEquals("product=orz", URI.create(altered).query)
    }

    @Test
    fun ezCacheKeepsValuesOnDiskAndHonoursExpiry() {
        EzCache.init(RuntimeEnvironment.getApplication())
        EzCache.get("test").put("k", arrayListOf("a", "b"))

        // A new instance reads what the first wrote to disk.
        EzCache.init(RuntimeEnvironment.getApplication())
        val cache = EzCache.get("test")
        assertEquals(listOf("a", "b"), cache.get<ArrayList<String>>("k"))
        Thread.sleep(5)
        assertNull(cache.get<ArrayList<String>>("k", 1L))
        cache.remove("k")
        assertNull(cache.get<ArrayList<String>>("k"))
    }

    @Test
    fun installHandsThePackageFileToTheSystemInstallScreen() {
        val app = RuntimeEnvironment.getApplication()
        val apk = File(app.cacheDir, "download/app.apk").apply { parentFile!!.mkdirs(); writeText("apk") }

        PackageUtils.install(app, apk.absolutePath, false)

        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("application/vnd.android.package-archive", started.type)
        assertEquals("content://sro.vs.orz.ezbrowser.fileprovider/cache/download/app.apk", started.data.toString())
    }
}
