/*
 * Downloads a task's ranges one after another over a list of candidate URLs, moving to the next
 * URL when a range fails with a timeout, a network failure or sustained low speed. start() calls
 * startRouter for each range. startRouter hands the range to SingleRangeDownloader with a listener
 * that relays events to downloadListener with the task attached, and turns range progress into
 * whole-file progress. The URL iterator is shared by all ranges, so a host change made for one
 * range carries over to every later range.
 */
package com.xyz.download.service.dowloader

import android.content.Context
import com.xyz.base.service.th_classified.Type
import com.xyz.base.utils.L
import com.xyz.base.utils.XIterator
import com.xyz.base.utils.XIteratorImpl
import com.xyz.download.service.UdpDownloadManager
import com.xyz.download.service.toFile
import com.xyz.download.service.bean.IDownloadDispatch
import com.xyz.download.service.bean.Url
import com.xyz.download.service.dowloader.exception.LowDownloadSpeedException
import com.xyz.download.service.http.okhttpClientBuilder
import com.xyz.download.service.utils.SpeedCalculator
import java.io.InterruptedIOException
import java.util.LinkedList
import java.util.concurrent.TimeUnit

internal class RangesDownloader(var context: Context, var task: FileDownloadTask, private val downloadDispatch: IDownloadDispatch) {

    var downloadListener: RangeDownloadListener? = null

    /**
     * next() is called once at construction so that now() has a current URL for the first
     * startRouter call. The list is copied with toList(), so later changes to
     * downloadDispatch.urls are not seen.
     */
    private val urlIterator: XIterator<Url> = XIteratorImpl(downloadDispatch.urls.toList()).apply {
        next()
    }

    private val ranges: List<DownloadRange> get() = downloadDispatch.range

    private var mCurrentProxy: String? = null

    suspend fun start() {
        // Ranges run strictly in sequence. An exception rethrown for one range ends start(), and
        // the remaining ranges are never attempted.
        ranges.forEach { range ->
            var retry = 0
            do {
                retry++
                try {
                    // A normal return counts as success and moves on to the next range. This
                    // includes the early return in startRouter when now() is null.
                    startRouter(range, retry)
                    break
                } catch (e: Exception) {
                    L.w("RangesDownloader fail >>> ${e}\n${e.stackTraceToString()}")
                    val shouldChangeUrl = isInterruptByOkHttpCallTimeout(e) || isLowDownloadSpeedException(e) || Type.classify(e) is Type.NetworkFail
                    val canRetry = retry <= 3
                    // changeHost() is evaluated first, so while another URL exists the iterator
                    // advances whatever the value of retry. Only once the list is exhausted does
                    // canRetry decide whether the same URL is tried again. Errors that are neither
                    // a timeout, low speed nor a network failure are rethrown at once.
                    if (shouldChangeUrl && (changeHost() || canRetry)) {
                        L.i("changeHost >>> ${urlIterator.now()}")
                        downloadListener?.onRetry(task, e)
                        // 继续重试
                    } else {
                        throw e
                    }
                }
            } while (true)

        }
    }

    /**
     * Matches InterruptedIOException and its subclasses, such as SocketTimeoutException, when the
     * message contains "timeout". A null message never matches.
     */
    private fun isInterruptByOkHttpCallTimeout(e: Exception) =
        e is InterruptedIOException && e.message?.contains("timeout") == true

    private fun isLowDownloadSpeedException(e: Exception) =
        e is LowDownloadSpeedException

    private suspend fun startRouter(
        range: DownloadRange, retry: Int
    ) {
        L.i("startRouter $range")
        // The retry strategy and the client timeouts are both chosen by whether urlIterator has
        // another URL. On the last URL the client uses 15 s timeouts throughout with
        // Retry10TimesWhenIsIoException. While another URL remains it uses 5 s connect and 10 s
        // read/write timeouts with Retry10TimesWhenHasRead, so a stalled host raises a timeout
        // sooner and start() can move on.
        SingleRangeDownloader.start(
            context,
            urlIterator.now() ?: return,
            range,
            object : SingleRangeDownloader.RangeDownloadListener {

                override fun onStartRange(
                    downloadRange: DownloadRange,
                    rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl
                ) {
                    downloadListener?.onStartRange(task, downloadRange, rangeDownloadUrl)
                }

                // This state belongs to the listener object created by each startRouter call, so
                // the speed window starts empty on every attempt and every range. The window holds
                // 5 samples when getUdpDownloadStrategy() returns 1, otherwise 15.
                private val mQueue: LinkedList<Long> = LinkedList<Long>()
                private val mLowSpeedThreshold: Int = 100 * 1000
                private val mCalculateCount = if (UdpDownloadManager.getUdpDownloadStrategy() == 1) 5 else 15

                override fun onRangeProgress(
                    downloadRange: DownloadRange,
                    rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl,
                    progress: Float,
                    speedCalculator: SpeedCalculator
                ) {
                    val index = downloadRange.index
                    downloadListener?.onRangeProgress(
                        task,
                        downloadRange,
                        rangeDownloadUrl,
                        progress,
                        speedCalculator
                    )
                    // Maps range progress onto the whole file, with every range weighted equally.
                    // With 4 ranges, index 1 and progress 0.5, fileProgress is 1/4 + 0.5 × 1/4 =
                    // 0.375.
                    val fileProgress = index / ranges.size.toFloat() + progress * (1f / ranges.size)
                    downloadListener?.onProgress(task, fileProgress, speedCalculator)
                    val url = urlIterator.now()
                    val indexOf = urlIterator.list.indexOf(url)

                    L.d("onRangeProgress:")
                    L.d("       task: $task")
                    L.d("       file: ${task.targetFilePath}")
                    L.d("       url: [$indexOf]${url}")
                    if (rangeDownloadUrl is SingleRangeDownloader.RangeDownloadUrl.Proxy) {
                        L.d("       proxy: ${rangeDownloadUrl.remoteHost}:${rangeDownloadUrl.remotePort}")
                    }
                    L.d("       range: ${downloadRange.toRangeString()}")
                    L.d("       speed: ${speedCalculator.speedFromBegin()}")
                    L.d("       read: ${speedCalculator.allIncreaseBytes}/${downloadRange.rangeTmpFile.toFile().length()}")
                    L.d("       index: $index")
                    L.d("       rangeProgress: $progress")
                    L.d("       fileProgress: $fileProgress")
                    L.d("       retry: ${retry - 1}")

                    // 最近 mCalculateCount 次的平均下载速度低于阈值时，抛出异常以尝试使用其他Host
                    if (hasNextHost()) {
                        val speed = speedCalculator.bytesPerSecondFromBegin
                        // Drops the oldest samples so that, after the add below, the queue holds
                        // at most mCalculateCount entries. This makes it a sliding window.
                        while (this.mQueue.size > 0 && this.mQueue.size >= mCalculateCount) {
                            this.mQueue.pop()
                        }
                        this.mQueue.add(speed)
                        L.i("${this.mQueue.size} last download-speed: [${this.mQueue.joinToString()}]")
                        if (this.mQueue.size == mCalculateCount) {
                            // Uses Long integer division, and runs only once the window is full,
                            // so the first mCalculateCount - 1 samples never throw. Example with a
                            // window of 5 and samples 80000, 90000, 100000, 110000, 95000: the sum
                            // is 475000 and the average 95000, below 100000, so the exception
                            // below is thrown. start() treats it as a reason to change URL.
                            val averageSpeed = this.mQueue.sum() / mCalculateCount
                            L.d("averageSpeed >>> $averageSpeed")
                            L.d("threshold >>> $mLowSpeedThreshold")
                            if (averageSpeed < mLowSpeedThreshold) {
                                L.w("download speed too low >>> averageSpeed: $averageSpeed, threshold: $mLowSpeedThreshold")
                                throw LowDownloadSpeedException("Download speed too low")
                            }
                        }
                    }
                }

                override fun onFinishRange(
                    downloadRange: DownloadRange,
                    rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl
                ) {
                    downloadListener?.onFinishRange(task, downloadRange, rangeDownloadUrl)
                }

                override fun onRangeFailure(
                    downloadRange: DownloadRange,
                    rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl,
                    e: Exception
                ) {
                    downloadListener?.onRangeFailure(task, downloadRange, rangeDownloadUrl, e)
                }

                override fun onRangeStarted(
                    range: DownloadRange,
                    rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl
                ) {
                    downloadListener?.onRangeStarted(task, range, rangeDownloadUrl)
                }

                override fun onRangeRetry(
                    downloadRange: DownloadRange,
                    rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl,
                    e: Exception,
                    breakpoint: Long
                ) {
                }

            },
            if (!urlIterator.hasNext()) SingleRangeDownloader.RetryStrategy.Retry10TimesWhenIsIoException() else SingleRangeDownloader.RetryStrategy.Retry10TimesWhenHasRead(),
            okhttpClientBuilder().apply {
                if (!urlIterator.hasNext()) {
                    connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                } else {
                    connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                }
            }
        )
    }

    /**
     * Returns false without moving when the current URL is the last one. Otherwise it advances the
     * shared iterator, so the next startRouter call, for this range or any later one, uses the new
     * URL.
     */
    private fun changeHost(): Boolean {
        if (!hasNextHost()) {
            return false
        }
        urlIterator.next()
        mCurrentProxy = null
        return true
    }

    private fun hasNextHost(): Boolean {
        return urlIterator.hasNext(XIterator.NextIndexFinder.Default.FORWARD)
    }

    /**
     * Mirrors SingleRangeDownloader.RangeDownloadListener but adds the owning task to each event.
     * It also carries the whole-file onProgress and onRetry events, which RangesDownloader raises
     * itself.
     */
    interface RangeDownloadListener {
        fun onPreExecute(contentLength: Long)

        fun onStartRange(
            task: FileDownloadTask,
            downloadRange: DownloadRange,
            rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl
        )

        // 进度
        fun onProgress(
            task: FileDownloadTask,
            progress: Float,
            speedCalculator: SpeedCalculator
        )

        fun onRangeProgress(
            task: FileDownloadTask,
            downloadRange: DownloadRange,
            rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl,
            progress: Float,
            speedCalculator: SpeedCalculator
        )

        fun onFinishRange(
            task: FileDownloadTask,
            downloadRange: DownloadRange,
            rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl
        )

        // 失败
        fun onRangeFailure(
            task: FileDownloadTask,
            downloadRange: DownloadRange,
            rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl,
            e: Exception
        )

        /**
         * Raised by start() only when it is about to try the range again, with the exception that
         * caused the retry.
         */
        fun onRetry(
            task: FileDownloadTask,
            e: Exception
        )

        fun onRangeStarted(
            task: FileDownloadTask,
            downloadRange: DownloadRange,
            rangeDownloadUrl: SingleRangeDownloader.RangeDownloadUrl
        )
    }
}
