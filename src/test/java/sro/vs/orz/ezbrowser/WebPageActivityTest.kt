package sro.vs.orz.ezbrowser

import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.xyz.base.utils.DeviceUtil
import com.xyz.download.service.external.ExternalDownloadServiceImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast
import stubs.PageStandIn
import stubs.StandInDownloadService
import stubs.StandInServer
import java.io.File

/**
 * Robolectric gives each test a fresh application and data dir, so the files and server below are
 * made again per test.
 */
@RunWith(RobolectricTestRunner::class)
class WebPageActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        // ExternalDownloadServiceImpl keeps its binding in statics, which outlive one test's application.
        listOf("service", "rebindAction").forEach {
            ExternalDownloadServiceImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        // So does FileProvider's cache of roots, which lie in each test's own data dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        folder = File(app.cacheDir, "site").apply { mkdirs() }
        // 20000 bytes to match the content length download() reports and the total size set on the
        // request; the 0..255 byte cycle makes a shifted or truncated copy fail contentEquals.
        File(folder, "app.apk").writeBytes(ByteArray(20000) { it.toByte() })
        server = PageStandIn.routes(StandInServer(0), folder)
    }

    @After
    fun tearDown() = server.close()

    /**
     * Kept so tests can deliver onNewIntent to the same activity.
     */
    private lateinit var controller: ActivityController<WebPageActivity>

    private fun start(url: String): WebPageActivity {
        controller = Robolectric.buildActivity(WebPageActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        return controller.setup().get()
    }

    private val WebPageActivity.web get() = findViewById<WebView>(R.id.wv_web)

    /**
     * Downloads and the server run on other threads while Robolectric's main looper only moves
     * when idled, so this idles it every 50 ms and checks the condition, for up to 8 seconds of
     * real time.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Calls the listener the activity set on the WebView, as a click on a download link would. No
     * Content-Disposition is given, and the toasts below expect the URL's last segment as the file
     * name.
     */
    private fun download(activity: WebPageActivity, url: String) =
        shadowOf(activity.web).downloadListener.onDownloadStart(url, "ua", null, "application/octet-stream", 20000)

    @Test
    fun loadsIntentUrlWithMacHeaderAndKeysNavigate() {
        val activity = start("${server.baseUrl()}/page")
        val web = shadowOf(activity.web)
        assertEquals("${server.baseUrl()}/page", web.lastLoadedUrl)
        // The page is loaded with an extra "mac" header carrying the device's MAC from DeviceUtil.
        assertEquals(DeviceUtil.getMac2(app), web.lastAdditionalHttpHeaders["mac"])
        // A new VIEW intent loads its URL in the running activity instead of starting another.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://example.test/next")))
        assertEquals("http://example.test/next", web.lastLoadedUrl)
        // History lets the page go back, so the media keys and the first Back navigate instead of
        // finishing.
        web.pushEntryToHistory("${server.baseUrl()}/page")
        web.pushEntryToHistory("http://example.test/next")

        // The remote's media previous and next keys map to back and forward.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS))
        assertEquals(1, web.goBackInvocations)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT))
        assertEquals(1, web.goForwardInvocations)
        // Back goes back in the page's history first, and closes the screen when there is none.
        activity.onBackPressed()
        assertEquals(2, web.goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun linksAreRoutedByScheme() {
        val activity = start("${server.baseUrl()}/page")
        val web = activity.web
        val client = shadowOf(web).webViewClient
        @Suppress("DEPRECATION")
        fun open(url: String) = assertTrue(client.shouldOverrideUrlLoading(web, url))
        val started = shadowOf(app)

        open("http://example.test/a")
        assertEquals("http://example.test/a", shadowOf(web).lastLoadedUrl)

        // file: links are neither loaded nor handed to another app.
        open("file:///sdcard/x.html")
        assertEquals("http://example.test/a", shadowOf(web).lastLoadedUrl)
        assertNull(started.nextStartedActivity)

        // A scheme some installed app handles is handed to it.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("com.other", "com.other.Viewer"))
        shadowOf(app.packageManager).addIntentFilterForActivity(
            ComponentName("com.other", "com.other.Viewer"),
            IntentFilter(Intent.ACTION_VIEW).apply {
                // The filter also takes "file", so the check at 134 shows file: stays blocked even
                // with a handler installed.
                addDataScheme("other"); addDataScheme("file"); addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE)
            }
        )
        open("other://thing")
        assertEquals("other://thing", started.nextStartedActivity.dataString)
        // file: links stay on the page even when that app views them too.
        open("file:///sdcard/x.html")
        assertNull(started.nextStartedActivity)

        // intent: links with no app for them fall back to their browser_fallback_url.
        open("intent://x#Intent;scheme=nothing;package=com.absent;S.browser_fallback_url=http%3A%2F%2Fexample.test%2Ffb;end")
        assertEquals("http://example.test/fb", shadowOf(web).lastLoadedUrl)
        // Without a fallback the store page is opened when a store is installed.
        open("intent://x#Intent;scheme=nothing;package=com.absent;end")
        assertNull(started.nextStartedActivity)
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("com.store", "com.store.Details"))
        shadowOf(app.packageManager).addIntentFilterForActivity(
            ComponentName("com.store", "com.store.Details"),
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("market"); addCategory(Intent.CATEGORY_DEFAULT) }
        )
        open("intent://x#Intent;scheme=nothing;package=com.absent;end")
        assertEquals("market://details?id=com.absent", started.nextStartedActivity.dataString)
        // An intent: link some app resolves is started.
        open("intent://thing#Intent;scheme=other;end")
        assertEquals("other://thing", started.nextStartedActivity.dataString)
    }

    @Test
    fun sslErrorDialogButtonsReachTheHandler() {
        val activity = start("${server.baseUrl()}/page")
        val client = shadowOf(activity.web).webViewClient
        val calls = mutableListOf<String>()
        // Records which way the dialog answered; the SslError itself is passed as null below.
        val handler = object : SslErrorHandler() {
            override fun proceed() { calls += "proceed" }
            override fun cancel() { calls += "cancel" }
        }
        // One dialog per button: positive must reach proceed, negative cancel, in the order of the
        // list.
        for (button in listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE)) {
            client.onReceivedSslError(activity.web, handler, null)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            dialog.getButton(button).performClick()
            // AlertDialog buttons post their click to a handler, so the listener only runs once
            // the looper is idled.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("proceed", "cancel"), calls)
    }

    private fun get(url: String): WebResourceRequest = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame(): Boolean = false
        override fun isRedirect(): Boolean = false
        override fun hasGesture(): Boolean = false
        override fun getMethod(): String = "GET"
        override fun getRequestHeaders(): MutableMap<String, String> = mutableMapOf("Accept" to "*/*")
    }

    @Test
    fun subRequestsOf6868PagesAreFetchedByTheAppClient() {
        // The port=6868 query marks a page whose sub-requests the app fetches itself.
        val activity = start("${server.baseUrl()}/page?port=6868")
        val client = shadowOf(activity.web).webViewClient
        // Non-null means the app client served the request; its body must be the file's bytes.
        val response = client.shouldInterceptRequest(activity.web, get("${server.baseUrl()}/files/app.apk"))!!
        assertEquals(200, response.statusCode)
        assertTrue(File(folder, "app.apk").readBytes().contentEquals(response.data.readBytes()))

        // Other pages' sub-requests are left to the WebView.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("${server.baseUrl()}/page")))
        assertNull(client.shouldInterceptRequest(activity.web, get("${server.baseUrl()}/files/app.apk")))
    }

    // The newest download the (shadow) DownloadManager holds.
    private fun request(activity: WebPageActivity): DownloadManager.Request {
        val manager = shadowOf(activity.getSystemService(DownloadManager::class.java))
        return (10000L downTo 0L).firstNotNullOf { manager.getRequest(it) }
    }

    private fun assertInstallRequested(name: String) {
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The package-archive MIME type is what asks the system installer to open the file.
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals(name, install.data!!.lastPathSegment)
    }

    @Test
    fun fallbackDownloadShowsProgressAndEndsInCompletionToastAndInstall() {
        val activity = start("${server.baseUrl()}/page")
        download(activity, "${server.baseUrl()}/files/app.apk")
        assertEquals(activity.getString(com.xyz.browser.orz.R.string.add_file_to_download_queue), ShadowToast.getTextOfLatestToast())
        // With no download service configured the app falls back to DownloadManager and shows this
        // window.
        val window = shadowOf(app).latestPopupWindow as DownloadWindow
        assertTrue(window.isShowing)
        // The window starts the task when it shows.
        waitFor("the download to be enqueued") { shadowOf(activity.getSystemService(DownloadManager::class.java)).requestCount == 1 }

        val request = shadowOf(request(activity))
        request.totalSize = 20000
        request.bytesSoFar = 10000
        request.status = DownloadManager.STATUS_RUNNING
        val bar = window.contentView.findViewById<android.widget.ProgressBar>(R.id.pb_download_progress)!!
        // 10000 of 20000 bytes is expected to show as 500.
        waitFor("progress") { bar.progress == 500 }
        assertEquals("app.apk", window.contentView.findViewById<android.widget.TextView>(R.id.tv_file)!!.text.toString())

        request.bytesSoFar = 20000
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // Success closes the window, toasts "<name> <completed>" and asks to install.
        waitFor("completion") { !window.isShowing }
        assertEquals("app.apk ${activity.getString(com.xyz.browser.orz.R.string.download_completed)}", ShadowToast.getTextOfLatestToast())
        assertInstallRequested("app.apk")
    }

    @Test
    fun fallbackDownloadErrorAndCancelEndInTheirToasts() {
        val activity = start("${server.baseUrl()}/page")
        val manager = shadowOf(activity.getSystemService(DownloadManager::class.java))

        download(activity, "${server.baseUrl()}/files/app.apk")
        val window = shadowOf(app).latestPopupWindow as DownloadWindow
        waitFor("the download to be enqueued") { manager.requestCount == 1 }
        // A failed request closes the window with the error toast and no install.
        shadowOf(request(activity)).status = DownloadManager.STATUS_FAILED
        waitFor("the error") { !window.isShowing }
        assertEquals("app.apk ${activity.getString(com.xyz.browser.orz.R.string.download_error)}", ShadowToast.getTextOfLatestToast())

        download(activity, "${server.baseUrl()}/files/other.apk")
        waitFor("the second download to be enqueued") { manager.requestCount == 2 }
        // The task is private to the window, so it is read by reflection to cancel it.
        val task = DownloadWindow::class.java.getDeclaredField("downloadTask")
            .apply { isAccessible = true }.get(window) as download.DownloadTask
        assertTrue(task.cancel())
        waitFor("the cancel") { !window.isShowing }
        assertEquals("other.apk ${activity.getString(com.xyz.browser.orz.R.string.download_cancel)}", ShadowToast.getTextOfLatestToast())
        // Neither the error nor the cancel may start an install.
        assertNull(shadowOf(app).nextStartedActivity)

        // A download removed from the system's downloads list ends in the cancel toast as well.
        download(activity, "${server.baseUrl()}/files/third.apk")
        // requestCount counts requests still held; the cancel took the second out, so 2 again
        // means the third is in.
        waitFor("the third download to be enqueued") { manager.requestCount == 2 }
        // Removes the newest request, the third, as the user would from the downloads list.
        activity.getSystemService(DownloadManager::class.java)!!.remove((10000L downTo 0L).first { manager.getRequest(it) != null })
        waitFor("the removal") { !window.isShowing }
        assertEquals("third.apk ${activity.getString(com.xyz.browser.orz.R.string.download_cancel)}", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun downloadServiceTaskIsHandedToTheInstallerAndInstalledWhenDone() {
        val service = ComponentName("com.xyz.download.standin", StandInDownloadService::class.java.name)
        // The app finds the download service through this system property.
        ShadowSystemProperties.override("sys.svi.download.service", service.flattenToString())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = service.packageName
            longVersionCode = 1630935371
        })
        shadowOf(app).setComponentNameAndServiceForBindService(
            service, Robolectric.setupService(StandInDownloadService::class.java).onBind(Intent())
        )
        val activity = start("${server.baseUrl()}/page")
        shadowOf(Looper.getMainLooper()).idle()

        download(activity, "${server.baseUrl()}/files/app.apk")
        assertEquals(activity.getString(com.xyz.browser.orz.R.string.add_file_to_download_queue), ShadowToast.getTextOfLatestToast())
        // With the service taking the download no progress window is shown.
        assertNull(shadowOf(app).latestPopupWindow)
        waitFor("the install request") { shadowOf(app).peekNextStartedActivity() != null }
        assertInstallRequested("app.apk")
        // The service's file lands under filesDir/downloads and must match the served bytes.
        val file = File(app.filesDir, "downloads/app.apk")
        assertTrue(File(folder, "app.apk").readBytes().contentEquals(file.readBytes()))
    }
}
