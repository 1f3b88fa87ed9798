/*
 * Shows a full-screen popup that runs a DownloadTask, reports its progress, and closes itself when
 * the task ends. showTask stores the task and then shows the popup. When the content view is
 * attached, an anonymous listener registers on the task and starts it. When the view is detached,
 * that listener is removed by the id returned at registration. Callbacks may arrive off the main
 * thread, so each UI update is posted to its view first.
 */
package sro.vs.orz.ezbrowser.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.xyz.base.utils.L
import com.xyz.download.api.DownloadListener
import com.xyz.download.api.DownloadTask
import com.xyz.module.support.toast.Toasty
import java.io.File
import kotlin.math.roundToInt
import sro.vs.orz.ezbrowser.R
import sro.vs.orz.ezbrowser.databinding.WindowDownloadBinding
import unnamed.SizeUtils

class DownloadWindow(context: Context) : PopupWindow(context) {

    /**
     * Inflated on first access, which happens in init when contentView is assigned; the non-null
     * assertion throws if the context yields no LayoutInflater.
     */
    private val mViewBinding by lazy {
        val inflater = ContextCompat.getSystemService(context, LayoutInflater::class.java)!!
        WindowDownloadBinding.inflate(inflater)
    }

    /**
     * Null until showTask runs; while it is null, the attach handler neither registers a listener
     * nor starts anything.
     */
    private var mDownloadTask: DownloadTask? = null

    init {
        contentView = mViewBinding.root

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        // The translucent black fills the MATCH_PARENT window, dimming everything behind the
        // popup.
        setBackgroundDrawable(
            ResourcesCompat.getDrawable(context.resources, R.color.black_70, context.theme)
        )
        contentView?.addOnAttachStateChangeListener(object : DownloadListener(),
            View.OnAttachStateChangeListener {

            // -1 means not registered; the id is kept so detach removes exactly the listener that
            // attach added.
            private var mListenerId: Int = -1

            override fun onViewAttachedToWindow(v: View) {
                // Registering before start means the listener is in place to receive callbacks
                // from the very start of the task.
                mListenerId = mDownloadTask?.addListener(this) ?: -1
                mDownloadTask?.start()

                // Clears the fields because the same window can be shown again, which would
                // otherwise leave old text and progress visible.
                mViewBinding.let {
                    it.tvState.text = null
                    it.tvFile.text = null
                    it.pbDownloadProgress.progress = 0
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                mDownloadTask?.removeListener(mListenerId)
            }

            override fun onStart(url: String?, file: File?, bundle: Bundle) {
                L.d("On download start >>> $file, $url")

                mViewBinding.tvFile.onUIThread {
                    it.text = file?.name
                }
            }

            override fun onProgress(
                url: String?, file: File?, progress: Float, speed: Long, bundle: Bundle
            ) {
                L.d("On download progress >>> $file, $progress, $speed")

                mViewBinding.tvState.onUIThread {
                    it.text = SizeUtils.toSizeString(speed) + "/s"
                }

                mViewBinding.pbDownloadProgress.onUIThread {
                    // Treats progress as a fraction of 1000, so progress 0.4567 becomes 456.7 and
                    // rounds to 457.
                    it.max = 1000
                    // The animated setProgress overload exists only from API 24 (N) onward.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        it.setProgress((it.max * progress).roundToInt(), true)
                    } else {
                        it.progress = (it.max * progress).roundToInt()
                    }
                }
            }

            override fun onError(
                url: String?,
                file: File?,
                summery: List<Summery>,
                errorMsg: String?,
                bundle: Bundle
            ) {
                L.d("On download error >>> $file")

                mViewBinding.tvState.onUIThread {
                    it.text = context.getString(R.string.download_error)
                    // Dismissing detaches the content view, which in turn removes the listener
                    // from the task.
                    dismiss()
                }
            }

            override fun onCancel(
                url: String?,
                file: File?,
                summery: List<Summery>,
                bundle: Bundle
            ) {
                L.d("On download cancel >>> $file")

                mViewBinding.tvState.onUIThread {
                    it.text = context.getString(R.string.download_cancel)
                    dismiss()
                }
            }

            override fun onComplete(
                url: String?,
                file: File?,
                summery: List<Summery>,
                bundle: Bundle
            ) {
                L.d("On download completed >>> $file")

                mViewBinding.tvState.onUIThread {
                    it.text = context.getString(R.string.download_completed)
                    dismiss()
                }
            }
        })
        // Lets the popup take input focus instead of leaving it with the window underneath.
        isFocusable = true
    }

    /**
     * The task must be set before showAtLocation, because showing attaches the content view, which
     * starts the task.
     */
    fun showTask(anchor: View, downloadTask: DownloadTask) {
        mDownloadTask = downloadTask
        showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }

    private fun showDismissToast(content: String) {
        Toasty.success(contentView.context, content).show()
        dismiss()
    }

    /**
     * Posts to the view's message queue, so the block runs later on the main thread even when
     * called from it.
     */
    private fun <T : View> T.onUIThread(block: (T) -> Unit) {
        post { block(this) }
    }
}
