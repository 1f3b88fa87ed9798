/*
 * Downloads one URL through the system DownloadManager into the app's external downloads folder
 * and passes its state to registered listeners. start() cancels any earlier download, deletes the
 * target file, enqueues a request and launches a DownloadPoller thread. That thread queries the
 * row every two seconds and turns each status into a call on the dispatcher's proxy. cancel()
 * interrupts the poller, removes the row and reports onCancel itself. Listeners are identified by
 * hashCode, which addListener returns and removeListener takes.
 */
package sro.vs.orz.ezbrowser

import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import androidx.core.content.ContextCompat
import com.xyz.base.utils.Dispatcher
import com.xyz.base.utils.EncodeUtil
import com.xyz.base.utils.Logger
import com.xyz.base.utils.kt.isValid
import download.DownloadListener
import download.DownloadTask
import java.io.File
import kotlin.math.abs

internal class FileDownloadTaskImpl(private val context: Context, private val url: String) :
    DownloadTask {

    /**
     * Fetched on first use; the !! throws if the system returns no DownloadManager.
     */
    private val mDownloadManager by lazy {
        ContextCompat.getSystemService(context, DownloadManager::class.java)!!
    }

    private val mDispatcher: Dispatcher<DownloadListener> by lazy {
        // Each task builds its own dispatcher, so listeners added here hear only this download.
        FileDispatcher("")
    }

    private val mFile by lazy {
        val root = "${context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)}"
        val child = runCatching { url.substring(url.indexOf("/"), url.length) }.getOrDefault(
            EncodeUtil.encode(url)
        )
        val file = File(root, child)
        // A child whose canonical path leaves root, for example through "../" segments, is
        // replaced by the encoded URL name.
        if (isInside(File(root), file)) file else File(root, EncodeUtil.encode(url))
    }

    private fun isInside(base: File, file: File): Boolean = runCatching {
        // The trailing separator stops "/x/dl2" from counting as inside "/x/dl". If canonical
        // resolution throws, the result is false and the fallback name is used.
        val basePath = base.canonicalPath.trimEnd(File.separatorChar) + File.separator
        file.canonicalPath.startsWith(basePath)
    }.getOrDefault(false)
    /**
     * Null until start() runs and again after cancel(); cancel() uses it to tell whether there is
     * anything to stop.
     */
    private var downloadId: Long? = null
    private var downloadThread: DownloadPoller? = null

    // Polls DownloadManager for the state of one download and forwards it to the listeners.
    private inner class DownloadPoller(
        private val url: String,
        private val downloadId: Long,
    ) : Thread() {

        /**
         * Milliseconds, used both for the sleep and as the time base of the speed figure.
         */
        private val pollInterval = 2000L

        /**
         * These names are the values of DownloadManager's COLUMN_ constants. Each reads the
         * current row, so moveToFirst must have succeeded first.
         */
        fun Cursor.getBytesSoFar(): Long = getLong(getColumnIndex("bytes_so_far"))

        fun Cursor.getReason(): Int = getInt(getColumnIndex("reason"))

        fun Cursor.getStatus(): Int = getInt(getColumnIndex("status"))

        fun Cursor.getTotalSize(): Long = getLong(getColumnIndex("total_size"))

        override fun run() {
            // isRunning makes onStart fire only on the first RUNNING poll. preSoFar holds the byte
            // count from the previous RUNNING poll.
            var isRunning = false
            var preSoFar = 0L

            while (true) {
                val query = DownloadManager.Query().setFilterById(downloadId)
                Logger.verbose("downloadId $downloadId")
                val cursor = mDownloadManager.query(query)
                if (cursor.moveToFirst()) {
                    val status = cursor.getStatus()
                    when (status) {
                        DownloadManager.STATUS_PENDING -> {
                            Logger.debug("[$downloadId]ON PENDING >>> $url -> $mFile")
                        }

                        DownloadManager.STATUS_PAUSED -> {
                        }

                        DownloadManager.STATUS_RUNNING -> {
                            if (!isRunning) {
                                mDispatcher.proxy().onStart(url, mFile.absolutePath)
                                isRunning = true
                            }
                            val bytesSoFar = cursor.getBytesSoFar()
                            val totalSize = cursor.getTotalSize()
                            // Long division runs first: 1,000,000 new bytes gives 1,000,000 / 2000
                            // = 500, times 1024 = 512,000. Any gain under 2000 bytes gives 0.
                            val speed = ((bytesSoFar - preSoFar) / pollInterval * 1024)
                            // 250 of 1000 bytes gives 0.25; abs keeps the value non-negative if
                            // total_size is negative.
                            val progress = abs(bytesSoFar * 1f / totalSize)
                            Logger.debug("[$downloadId]ON RUNNING >>> progress: $progress, speed: $speed   url $url")
                            preSoFar = bytesSoFar
                            mDispatcher.proxy().onProgress(url, mFile.absolutePath, progress, speed)
                        }

                        DownloadManager.STATUS_SUCCESSFUL -> {
                            Logger.debug("[$downloadId]ON SUCCESSFUL >>> $url -> $mFile")
                            // Sends a final progress of 1 before onComplete, so listeners reach
                            // 100% even if the last RUNNING poll saw less.
                            mDispatcher.proxy().onProgress(url, mFile.absolutePath, 1f, 0)
                            mDispatcher.proxy().onComplete(url, mFile.absolutePath)
                            // Closed here because break skips the close at the end of the loop
                            // body.
                            cursor.close()
                            break
                        }

                        DownloadManager.STATUS_FAILED -> {
                            val reason = cursor.getReason()
                            Logger.debug("[$downloadId]ON FAILED >>> reason: $reason, $url -> $mFile")
                            mDispatcher.proxy().onError(url, mFile.absolutePath)
                            cursor.close()
                            break
                        }
                    }
                } else {
                    // The row is gone: removed from the system's downloads list, which cancels the
                    // download, or by cancel(), which reports it itself.
                    cursor.close()
                    if (!isInterrupted) mDispatcher.proxy().onCancel(url, mFile.absolutePath)
                    break
                }
                cursor.close()

                // A PAUSED or PENDING row keeps the loop polling; it ends on SUCCESSFUL, FAILED, a
                // missing row or an interrupt (cancel).
                try {
                    // An interrupt that arrived during the query leaves the flag set, so sleep
                    // throws at once and the loop still ends.
                    sleep(pollInterval)
                } catch (_: InterruptedException) {
                    break
                }
            }
        }

    }

    /**
     * The listener's hashCode is the handle for removeListener; a null listener is not added and
     * gets -1.
     */
    override fun addListener(listener: DownloadListener?): Int {
        listener?.let {
            mDispatcher.addListener(it)
            return it.hashCode()
        } ?: return -1
    }


    /**
     * Removes the first listener with a matching hash; an unknown hash does nothing.
     */
    override fun removeListener(hash: Int) {
        mDispatcher.listeners().find { it.hashCode() == hash }?.let {
            mDispatcher.removeListener(it)
        }
    }

    override fun removeAllListeners() {
        mDispatcher.clearListeners()
    }

    override fun getFilePath(): String {
        return mFile.absolutePath
    }

    override fun cancel(): Boolean {
        return downloadId?.let {
            // Interrupting before remove means a poller that then finds the row gone sees its
            // interrupt flag and leaves onCancel to this method.
            downloadThread?.interrupt()
            mDownloadManager.remove(it)
            downloadId = null
            mDispatcher.proxy().onCancel(url, mFile.absolutePath)
            true
        } ?: false
    }

    override fun start(): Boolean {
        // A second start() reports onCancel for the earlier download and then writes to a freshly
        // deleted file.
        cancel()
        mFile.delete()

        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
            .setTitle(mFile.name)
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setAllowedOverMetered(true)
            .setDescription("Downloading")
            .setAllowedOverRoaming(true)
            .setDestinationUri(Uri.fromFile(mFile))

        val downloadId = mDownloadManager.enqueue(request)
        // The poller gets the id as a parameter, because the field is set only after the thread
        // starts and cancel() can null it.
        downloadThread = DownloadPoller(url, downloadId)
        downloadThread?.start()
        this.downloadId = downloadId
        return downloadId.isValid()
    }
}
