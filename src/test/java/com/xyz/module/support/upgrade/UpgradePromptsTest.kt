package com.xyz.module.support.upgrade

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.Button
import com.alibaba.android.arouter.launcher.ARouter
import com.xyz.base.utils.EncodeUtil
import com.xyz.module.support.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import stubs.StandInServer
import stubs.UpgradeFileRoute
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UpgradePromptsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val downloads = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!

    @Before
    fun initARouter() = initARouter(app)

    private fun promptIntent(apkFile: String, url: String = "", md5: String? = null, cancelable: Boolean = false) =
            Intent(app, TvUpgradePromptActivity::class.java)
                    .putExtra("versionCode", 20L).putExtra("versionName", "2.0").putExtra("versionDesc", "Faster pages")
                    .putExtra("apkFile", apkFile).putExtra("url", url).putExtra("md5Checksum", md5)
                    .putExtra("cancelable", cancelable)

    private fun assertInstallRequest(file: File) {
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals(file.name, install.data!!.lastPathSegment)
    }

    @Test
    fun presentFileShowsVersionAndItsButtonInstallsIt() {
        val apk = File(downloads, "app-2.0.apk").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val prompt = Robolectric.buildActivity(TvUpgradePromptActivity::class.java, promptIntent(apk.path)).setup().get()
        assertEquals("2.0    20", prompt.tv_ver_info.text.toString())
        assertEquals("Faster pages", prompt.tv_upgrade_log.text.toString())
        assertEquals("Install(10)", prompt.btn_upgrade.text.toString())

        prompt.onBackPressed()
        assertFalse(prompt.isFinishing)
        prompt.btn_upgrade.performClick()
        assertInstallRequest(apk)
        assertTrue(prompt.isFinishing)
    }

    @Test
    fun cancelablePromptClosesOnBack() {
        val prompt = Robolectric.buildActivity(TvUpgradePromptActivity::class.java,
                promptIntent(File(downloads, "none.apk").path, cancelable = true)).setup().get()
        assertEquals("Upgrade(10)", prompt.btn_upgrade.text.toString())
        prompt.onBackPressed()
        assertTrue(prompt.isFinishing)
    }

    @Test
    fun countdownDownloadsThroughTheAppsBoundServiceAndOpensTheInstallPrompt() {
        val body = ByteArray(200_000) { (it % 251).toByte() }
        StandInServer(0).use { server ->
            UpgradeFileRoute.serve(server, "/apk/app-2.0.apk", body)
            ShadowStatFs.registerStats(downloads, 100_000, 100_000, 100_000)

            val prompt = Robolectric.buildActivity(TvUpgradePromptActivity::class.java, promptIntent(
                    File(downloads, "none.apk").path, server.baseUrl() + "/apk/app-2.0.apk",
                    EncodeUtil.md5Encode32(body))).setup().get()
            repeat(9) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
            assertEquals("Upgrade(1)", prompt.btn_upgrade.text.toString())
            assertFalse(prompt.isFinishing)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(prompt.isFinishing)

            val next = waitFor { shadowOf(app).nextStartedActivity }
            assertEquals(SimpleTvInstallationPromptActivity::class.java.name, next.component!!.className)
            val file = File(next.getStringExtra("apkFile")!!)
            assertArrayEquals(body, file.readBytes())

            val install = Robolectric.buildActivity(SimpleTvInstallationPromptActivity::class.java, next).setup().get()
            install.findViewById<Button>(R.id.btn_install)!!.performClick()
            assertInstallRequest(file)
            assertFalse(install.isFinishing)
        }
    }

    private fun <T> waitFor(what: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    companion object {
        /**
         * ARouter.init as the app runs it. On a device it finds its route table by scanning the dex
         * files and keeps the class names for the version; Robolectric has no dex, so the kept names
         * are what it finds. ARouter keeps its state in statics, which here outlive each test's app,
         * so its init runs again for this one.
         */
        fun initARouter(app: Application) {
            val info = app.packageManager.getPackageInfo(app.packageName, 0)
            val routes = "com.alibaba.android.arouter.routes.ARouter$$"
            app.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", setOf(routes + "Root$\$arouterapi", routes + "Providers$\$arouterapi",
                            routes + "Root$\$ezbrowser"))
                    .putString("LAST_VERSION_NAME", info.versionName).putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit()
            for (cls in listOf(ARouter::class.java, Class.forName("com.alibaba.android.arouter.launcher._ARouter"))) {
                cls.getDeclaredField("hasInit").apply { isAccessible = true }.setBoolean(null, false)
            }
            ARouter.init(app)
        }
    }
}
