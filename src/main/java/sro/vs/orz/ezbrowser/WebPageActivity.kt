/*
 * Shows a WebView that loads the URL carried by the launching or a later intent and sends one
 * extra request header with it. Every link click goes through handleUrl, which keeps http(s) pages
 * in the view and hands other schemes to installed apps. GET requests made while the current page
 * URL passes the check in shouldInterceptRequest are fetched through the shared OkHttp client in
 * the companion, with WebView's own loading as the fallback. Downloads first try DownloadService
 * plus InstallerService, which onCreate obtains before any download can fire; if no task comes
 * back, a FileDownloadTaskImpl is shown in a DownloadWindow and installs the file when it
 * completes.
 */
package sro.vs.orz.ezbrowser

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.xyz.base.app.yesapi.YesApi
import com.xyz.base.app.yesapi.YesApiInterceptor
import com.xyz.base.utils.DeviceUtil
import com.xyz.base.utils.Logger
import com.xyz.base.utils.PackageUtils
import com.xyz.base.utils.kt.getText
import com.xyz.browser.orz.R
import com.xyz.download.api.DownloadService
import com.xyz.download.api.FileDownloadConfig
import com.xyz.installer.api.InstallerService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request
import download.DownloadListener
import toast.ToastHelper
import sro.vs.orz.ezbrowser.databinding.ActivityWebBinding
import java.io.File
import java.net.URISyntaxException

class WebPageActivity : AppCompatActivity() {

    /**
     * Download service, just for create task for download
     */
    private var downloadService: DownloadService? = null

    /**
     * Installer service, just for install downloaded file
     */
    private var installerService: InstallerService? = null

    /**
     * Inflated from the LayoutInflater system service on first access, which is setContentView in
     * onCreate; the !! throws there if that service cannot be obtained.
     */
    private val viewBinding by lazy {
        ActivityWebBinding.inflate(ContextCompat.getSystemService(this, LayoutInflater::class.java)!!)
    }

    /**
     * Built only when the fallback download path in onDownloadStart first reads it, so it never
     * exists while DownloadService keeps returning tasks.
     */
    private val downloadWindow by lazy {
        // Here just use context, then context is activity context
        @Suppress("LeakingThis")
        DownloadWindow(this)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only key-down events act, so one press of a media key moves through history once instead
        // of once for the down event and again for the up event.
        if (event == null || event.action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event)
        }
        // Media previous/next step back and forward in page history; returning true consumes the
        // key, and every other key goes to the default dispatch.
        when (event.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                viewBinding.wvWeb.goBack();return true
            }
            KeyEvent.KEYCODE_MEDIA_NEXT -> {
                viewBinding.wvWeb.goForward();return true
            }
            else -> {}
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when no earlier page
        // exists.
        if (viewBinding.wvWeb.canGoBack()) {
            viewBinding.wvWeb.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        downloadService = DownloadService.get(this)
        installerService = InstallerService.get(this)
        // Setup
        val wv = viewBinding.wvWeb
        val ws = wv.settings
        // Replaces WebView's default user agent with the fixed string below for every request the
        // view makes.
        ws.userAgentString =
            "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36"
        // With script disabled, the next flag about opening windows from script has no script to
        // act on.
        ws.javaScriptEnabled = false
        ws.javaScriptCanOpenWindowsAutomatically = true
        ws.loadWithOverviewMode = true
        ws.setSupportZoom(false)
        // Blocks file: loads in the view itself; handleUrl also swallows file: links.
        ws.allowFileAccess = false
        ws.cacheMode = WebSettings.LOAD_DEFAULT
        wv.webViewClient = object : WebViewClient() {
            // The older and newer callbacks both reduce to a Uri and share handleUrl, so link
            // handling is the same on every API level.
            @Suppress("DEPRECATION", "OverridingDeprecatedMember")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val uri = Uri.parse(url)
                return handleUrl(view, uri)
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                return handleUrl(view, request.url)
            }

            // Returning true tells WebView the URL was handled here, and branch order decides the
            // result. A URL starting with http (https included) loads in this view. Any other
            // non-file URI is given to an app that answers ACTION_VIEW for it, so "mailto:a@b"
            // opens a mail app if one is installed. file: links are swallowed. An intent: link
            // reaches its own branch only when no app took the raw URI. Any remaining scheme is
            // consumed silently.
            @SuppressLint("QueryPermissionsNeeded")
            private fun handleUrl(
                view: WebView,
                uri: Uri
            ): Boolean {
                val requestUrl = uri.toString()
                val parsedURI: Uri = Uri.parse(requestUrl)
                val pm: PackageManager = wv.context.packageManager
                val intent = Intent(Intent.ACTION_VIEW).setData(parsedURI)
                // Verify if the url is http url
                return when {
                    requestUrl.startsWith("http") -> {
                        view.loadUrl(requestUrl);true
                    }

                    !requestUrl.startsWith("file:") && intent.resolveActivity(pm) != null -> {
                        wv.context.startActivity(intent);true
                    }

                    requestUrl.startsWith("file:") -> {
                        true
                    }

                    requestUrl.startsWith("intent:") -> {
                        val intentUri = try {
                            // A malformed intent URI returns false, leaving WebView to try loading
                            // the link itself.
                            Intent.parseUri(requestUrl, Intent.URI_INTENT_SCHEME)
                        } catch (_: URISyntaxException) {
                            return false
                        }
                        // Adding BROWSABLE and clearing component and selector means the intent
                        // resolves only through its action, data and categories, and only
                        // activities that declare BROWSABLE can match.
                        intentUri.addCategory(Intent.CATEGORY_BROWSABLE)
                        intentUri.component = null
                        intentUri.selector = null
                        // When nothing resolves, a browser_fallback_url extra is loaded in this
                        // view; otherwise an app-store page for the intent's package is opened if
                        // something can show it. Either way the link counts as handled.
                        return if (intentUri.resolveActivity(wv.context.packageManager) == null) {
                            val fallbackUrl = intentUri.getStringExtra("browser_fallback_url")
                            if (fallbackUrl != null) {
                                view.loadUrl(fallbackUrl)
                            } else {
                                val intentStore = Intent(Intent.ACTION_VIEW).setData(
                                    Uri.parse("market://details?id=" + intentUri.`package`)
                                )
                                if (intentStore.resolveActivity(pm) != null) {
                                    wv.context.startActivity(intentStore)
                                }
                            }
                            true
                        } else {
                            // A failure while starting the resolved activity is ignored; returning
                            // true still keeps WebView from loading the intent: text itself.
                            try {
                                wv.context.startActivity(intentUri)
                            } catch (_: Exception) {
                            }
                            true
                        }
                    }

                    else -> true
                }
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Each SSL error shows a dialog in which Continue calls proceed and Cancel calls
                // cancel on the handler; the handler is dereferenced with !!, so a null handler
                // throws only when a button is pressed.
                val builder = AlertDialog.Builder(this@WebPageActivity)
                builder.setMessage(R.string.notification_error_ssl_cert_invalid)
                builder.setPositiveButton(
                    wv.context.getString(R.string.tips_continue)
                ) { _, _ -> handler!!.proceed() }
                builder.setNegativeButton(
                    wv.context.getString(R.string.tips_cancel)
                ) { _, _ -> handler!!.cancel() }
                val dialog = builder.create()
                dialog.show()
            }

            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, url)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // Only pages whose url contains 6868 or 8989 are fetched through the own client; this
                // runs on a background thread, and the WebView is read on its own (main) thread
                val viaOwnClient = runBlocking(Dispatchers.Main.immediate) {
                    view?.url?.contains("6868") == true || view?.url?.contains("8989") == true
                }
                if (!viaOwnClient) {
                    return super.shouldInterceptRequest(view, request)
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return super.shouldInterceptRequest(view, request)
                }
                // Only GET requests are rebuilt, and the method compare ignores case.
                if (request == null || request.method?.equals("get", true) != true) {
                    return super.shouldInterceptRequest(view, request)
                }
                // Rebuilds the request for OkHttp with the same URL and headers. A null URL
                // returns null, which leaves the load to WebView, and a failed fetch falls back to
                // the default handling.
                return fetchResponse(
                    client.newCall(
                        Request.Builder()
                            .url(request.url?.toString() ?: return null)
                            .get()
                            .headers(request.requestHeaders.toHeaders())
                            .build()
                    )
                ) ?: super.shouldInterceptRequest(view, request)
            }
        }
        // Start download
        val activity = this
        wv.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            onDownloadStart(
                activity,
                wv,
                url,
                userAgent,
                contentDisposition,
                mimeType,
                contentLength
            )
        }
        wv.requestFocus()
        // Without intent data the empty string makes loadUrl return at once, leaving a blank view.
        loadUrl(intent.data?.toString() ?: "")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any load still running once the activity is destroyed.
        viewBinding.wvWeb.stopLoading()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A later intent loads its URL in the same WebView, so earlier pages stay in its back
        // history.
        loadUrl(intent?.dataString ?: "")
    }

    /**
     * Blank input is ignored. Otherwise the load sends one extra header named mac whose value
     * comes from DeviceUtil.getMac2.
     */
    private fun loadUrl(url: String) {
        if (url.isBlank()) {
            return
        }
        viewBinding.wvWeb.loadUrl(
            url,
            mapOf("mac" to DeviceUtil.getMac2(this))
        )
        Logger.info("Load url >>> $url")
    }

    /**
     * Runs the call synchronously on the calling thread; in shouldInterceptRequest that is
     * WebView's background thread. Any exception becomes null, so the caller falls back. From
     * Lollipop on, MIME type and encoding are left null, the real status code is kept, the reason
     * phrase is always "OK", and multi-valued headers are joined with ';', e.g. two Set-Cookie
     * values a=1 and b=2 become "a=1;b=2". The body stream is handed to WebView unread.
     */
    private fun fetchResponse(call: Call): WebResourceResponse? {
        val response = runCatching { call.execute() }.getOrNull() ?: return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val statusCode = response.code
            val headers = response.headers.toMultimap()
            val map = LinkedHashMap<String, String>()
            for ((key, value) in headers) {
                map[key] = value.joinToString(";")
            }
            WebResourceResponse(null, null, statusCode, "OK", map, response.body?.byteStream())
        } else {
            // Before Lollipop only MIME type, encoding and body are passed. The content-type
            // header wins over the body's own type, text/html is used when neither exists, and
            // utf-8 is the default when there is no content-encoding header.
            val contentType = response.body?.contentType()?.toString() ?: "text/html"
            val mimeType = response.header("content-type", contentType)
            val enc = response.header("content-encoding", "utf-8")
            WebResourceResponse(mimeType, enc, response.body?.byteStream())
        }
    }

    companion object {

        /**
         * One client is built when the companion loads and shared by all instances; only
         * YesApiInterceptor entries have caching and logging turned off, and other interceptors
         * stay as they are.
         */
        private val client = YesApi.newDefaultOkHttpClientBuilder().apply {
            for (ic in interceptors()) {
                if (ic is YesApiInterceptor) {
                    ic.cacheEnabled = false
                    ic.logEnabled = false
                }
            }
        }.build()

        /**
         * Lives in the companion but reads the activity's private fields through the passed
         * instance. The service path registers the task with the installer before starting it and
         * returns; a null service or a null task falls through to the window-based downloader.
         */
        private fun onDownloadStart(
            activity: WebPageActivity,
            webView: WebView,
            url: String,
            userAgent: String?,
            contentDisposition: String?,
            mimetype: String?,
            contentLength: Long
        ) {
            Logger.debug("onDownloadStart >>> $url, $userAgent, $contentDisposition, $mimetype, $contentLength")
            Logger.debug("Service >>> ${activity.downloadService}, ${activity.installerService}")
            val task = activity.downloadService?.createDownload(
                url,
                FileDownloadConfig(overwrite = false, showNotification = true)
            )
            if (task != null) {
                activity.installerService?.addTask(task)
                task.start()
                ToastHelper.makeToast(activity, R.string.add_file_to_download_queue).show()
                return
            }
            val downloadWindow = activity.downloadWindow
            val anchor = activity.window.decorView
            // If service is not init, just use downloader window
            val downloader = FileDownloadTaskImpl(webView.context, url)
            // The listener callbacks read this captured var, so removeListener gets the real id
            // once addListener has returned and assigned it.
            var downloadListenerId = 0
            downloadListenerId = downloader.addListener(object : DownloadListener {
                override fun onStart(taskUrl: String?, filePath: String?) {}
                override fun onProgress(
                    taskUrl: String?,
                    filePath: String?,
                    progress: Float,
                    speed: Long
                ) {
                }

                // Error, cancel and completion each unregister the listener, then post a toast
                // built from the file name and a status string to the main thread; filePath is
                // dereferenced with !!, so a null path throws.
                override fun onError(taskUrl: String?, filePath: String?) {
                    downloader.removeListener(downloadListenerId)
                    activity.runOnUiThread {
                        ToastHelper.makeTextToast(
                            activity,
                            buildString {
                                append(File(filePath!!).name)
                                append(' ')
                                append(
                                    getText(
                                        R.string.download_error,
                                        webView.context
                                    )
                                )
                            },
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                override fun onCancel(taskUrl: String?, filePath: String?) {
                    downloader.removeListener(downloadListenerId)
                    activity.runOnUiThread {
                        ToastHelper.makeTextToast(
                            activity,
                            buildString {
                                append(File(filePath!!).name)
                                append(' ')
                                append(
                                    getText(
                                        R.string.download_cancel,
                                        webView.context
                                    )
                                )
                            },
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                override fun onComplete(taskUrl: String?, filePath: String?) {
                    downloader.removeListener(downloadListenerId)
                    activity.runOnUiThread {
                        ToastHelper.makeTextToast(
                            activity,
                            buildString {
                                append(File(filePath!!).name)
                                append(' ')
                                append(
                                    getText(
                                        R.string.download_completed,
                                        webView.context
                                    )
                                )
                            },
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // Install starts on the callback's own thread right after the toast is posted,
                    // not inside the UI-thread block.
                    PackageUtils.install(webView.context, filePath!!, false)
                }
            })
            // Shows the downloader in the window anchored to the activity's decor view, then shows
            // the same queued toast as the service path.
            downloadWindow.showAtAnchor(anchor, downloader)
            ToastHelper.makeToast(activity, R.string.add_file_to_download_queue).show()
        }

    }
}
