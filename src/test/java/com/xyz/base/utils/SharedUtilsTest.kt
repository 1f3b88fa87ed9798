package com.xyz.base.utils

import com.xyz.base.app.svc.GoodEggChecker
import com.xyz.base.app.svc.goodEgg
import com.xyz.base.utils.diskcache.EzCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import android.provider.Settings
import java.io.File
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class SharedUtilsTest {

    @Test
    fun unlistedDeviceGetsAlteredServiceHost() {
        GoodEggChecker.init(RuntimeEnvironment.getApplication())
        val url = "https://api.service.example/api/open/?product=orz"

        // The Robolectric device fails the check, so goodEgg() rewrites the url.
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
        // After 5 ms the entry is older than the age limit of 1 passed below, so that read returns
        // null.
        Thread.sleep(5)
        assertNull(cache.get<ArrayList<String>>("k", 1L))
        cache.remove("k")
        assertNull(cache.get<ArrayList<String>>("k"))
    }

    @Test
    fun installHandsThePackageFileToTheSystemInstallScreen() {
        val app = RuntimeEnvironment.getApplication()
        // The download folder has to exist before the file can be written.
        val apk = File(app.cacheDir, "download/app.apk").apply { parentFile!!.mkdirs(); writeText("apk") }

        PackageUtils.install(app, apk.absolutePath, false)

        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("application/vnd.android.package-archive", started.type)
        // The installer gets a content uri for the file rather than its path.
        assertEquals("content://sro.vs.orz.ezbrowser.fileprovider/cache/download/app.apk", started.data.toString())
    }

    @Test
    fun ezCacheWritesReleaseFilesAndRecover() {
        EzCache.init(RuntimeEnvironment.getApplication())
        val cache = EzCache.get("w")
        // Counts this process's open file descriptors.
        val fds = { File("/proc/self/fd").list()!!.size }
        val open = fds()
        repeat(40) { cache.put("k", "v$it"); cache.get<String>("k") }
        // Forty put/get pairs add fewer than 20 descriptors, so the calls close their files.
        assertTrue(fds() - open < 20)
        // Read back without a flag: an encoded value comes out decoded.
        cache.put("b", "x", base64Encode = true)
        assertEquals("x", cache.get<String>("b"))
        // A failed write leaves the key writable.
        assertFalse(cache.put("k", arrayListOf(Any())))
        assertTrue(cache.put("k", "w"))
        assertEquals("w", cache.get<String>("k"))
        // Two threads writing different keys keep both.
        List(2) { t -> Thread { repeat(30) { cache.put("t$t-$it", it) } }.apply { start() } }.forEach { it.join() }
        repeat(30) { assertEquals(it, cache.get<Int>("t0-$it")); assertEquals(it, cache.get<Int>("t1-$it")) }
        // After a global clear, get(tag) gives a cache whose writes outlast a new instance.
        EzCache.clear()
        EzCache.get("w").put("k", "z")
        EzCache.init(RuntimeEnvironment.getApplication())
        assertEquals("z", EzCache.get("w").get<String>("k"))
    }

    @Test
    fun anyWhereAlsoKeepsTheValueOutsideItsPreferences() {
        val app = RuntimeEnvironment.getApplication()
        AnyWhere(app, "aw.id").set("v")
        // The stored value only has to start with "v"; more may follow it.
        assertEquals(true, Settings.Global.getString(app.contentResolver, "aw.id")?.startsWith("v"))
    }

    @Test
    fun settingsReadGivesTheDefaultAndBase64CheckTakesPlusAndSlash() {
        // A missing key gives the default "d".
        assertEquals("d", SysPropUtil.SettingsGlobalImpl(RuntimeEnvironment.getApplication())["no.such.key", "d"])
        assertTrue(EncodeUtil.isBase64("ab+/"))
    }
}
