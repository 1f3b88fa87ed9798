/*
 * Shows a full-screen, dimmed, focusable popup that tracks one DownloadTask. showAtAnchor stores
 * the task and then shows the popup. When the content view attaches, one anonymous object
 * subscribes to the task, starts it and clears the old fields. When the view detaches, the same
 * object unsubscribes using the id it saved. Every download callback posts its UI change to a
 * view, and error, cancel and complete each set a status text and then dismiss the popup.
 */
package sro.vs.orz.ezbrowser

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.xyz.base.utils.Logger
import com.xyz.browser.orz.R
import download.DownloadListener
import download.DownloadTask
import java.io.File
import kotlin.math.roundToInt
import sro.vs.orz.ezbrowser.databinding.WindowDownloadBinding
import unnamed.SizeUtils

/**
 * 下载窗口
 */
class DownloadWindow(context: Context) : PopupWindow(context) {

    /**
     * The binding is inflated lazily with the LayoutInflater system service, and the !! throws if
     * that service can't be obtained.
     */
    private val mViewBinding by lazy { WindowDownloadBinding.inflate(ContextCompat.getSystemService(context, LayoutInflater::class.java)!!) }

    /**
     * The attach handler reads this, so it must be set before the popup is shown.
     */
    private var downloadTask: DownloadTask? = null

    // Runs the block on the view's message queue.
    private fun <T : View> T.onUIThread(block: T.() -> Unit) {
        post { block(this) }
    }

    init {
        contentView = mViewBinding.root
        // The popup covers the whole window behind its dim background.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.resources, R.color.black_70, context.theme))

        // A single instance serves as both the download listener and the attach observer, so the
        // listener that is registered is the one that gets removed.
        contentView?.addOnAttachStateChangeListener(object : DownloadListener, View.OnAttachStateChangeListener {
            // A value of -1 means no registration. Otherwise it holds the id returned by
            // addListener, which the detach handler passes back.
            private var listenerId = -1

            override fun onStart(url: String, destFile: String) {
                Logger.debug("On download start >>> $destFile, $url")
                mViewBinding.run {
                    tvFile.onUIThread { text = File(destFile).name }
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onProgress(url: String, destFile: String, progress: Float, speed: Long) {
                Logger.debug("On download progress >>> $destFile, $progress, $speed")
                mViewBinding.run {
                    tvState.onUIThread { text = "${SizeUtils.getSizeStringOfBytes(speed)}/s"}
                    pbDownloadProgress.onUIThread {
                        // A max of 1000 gives per-mille steps: for example, progress 0.4567
                        // becomes 456.7, which rounds to 457.
                        max = 1000
                        // The animated setProgress(int, boolean) overload exists only from API 24,
                        // so older devices set the value without animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) setProgress((max * progress).roundToInt(), true)
                        else this.progress = (max * progress).roundToInt()
                    }
                }
            }

            override fun onError(url: String, destFile: String) {
                Logger.debug("On download error >>> $destFile")
                mViewBinding.run {
                    tvState.onUIThread {
                        text = context.getString(R.string.download_error)
                        // Dismissing removes the content view from the window, which leads to
                        // onViewDetachedFromWindow and so unregisters this listener.
                        dismiss()
                    }
                }
            }

            override fun onCancel(url: String, destFile: String) {
                Logger.debug("On download cancel >>> $destFile")
                mViewBinding.run {
                    tvState.onUIThread {
                        text = context.getString(R.string.download_cancel)
                        dismiss()
                    }
                }
            }

            override fun onComplete(url: String, destFile: String) {
                Logger.debug("On download completed >>> $destFile")
                mViewBinding.run {
                    tvState.onUIThread {
                        text = context.getString(R.string.download_completed)
                        dismiss()
                    }
                }
            }

            override fun onViewAttachedToWindow(v: View) {
                val task = this@DownloadWindow.downloadTask
                // The listener is added before start so that the first callbacks are not missed.
                // With no task, the id stays -1 and nothing starts.
                listenerId = task?.addListener(this) ?: -1
                this@DownloadWindow.downloadTask?.start()
                mViewBinding.run {
                    // This reset runs synchronously here, while the callbacks' updates are posted,
                    // so they land after it and leftovers from an earlier showing are cleared.
                    tvState.text = null
                    tvFile.text = null
                    pbDownloadProgress.progress = 0
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                // If no listener was added, -1 is passed here.
                this@DownloadWindow.downloadTask?.removeListener(listenerId)
            }
        })
        // Being focusable lets the popup receive key events, such as Back.
        isFocusable = true
    }

    /**
     * The task is stored first because showing the popup triggers the attach handler that reads
     * it.
     */
    fun showAtAnchor(anchor: View, downloadTask: DownloadTask) {
        this.downloadTask = downloadTask
        showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }
}
