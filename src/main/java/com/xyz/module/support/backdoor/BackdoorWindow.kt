/*
 * Shows a non-focusable popup at the bottom end of a target's anchor view that lists timestamped
 * messages, newest first. The companion object keeps one window per BackdoorTarget in concurrent
 * maps. send() queues messages for a target that has no window yet. attach() builds the window on
 * the main thread after 100 ms and replays that queue. Messages reach a window as local broadcasts
 * tagged with the target's hash code; the window filters on that tag, then put() trims the list to
 * sLogCacheCount and inserts at the top.
 */
package com.xyz.module.support.backdoor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xyz.base.utils.DeviceUtil
import com.xyz.base.utils.L
import com.xyz.base.utils.NetworkUtils
import com.xyz.base.utils.XIterator
import com.xyz.base.utils.XIteratorImpl
import com.xyz.module.support.R
import com.xyz.module.support.databinding.ItemBackdoorListBinding

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt

/**
 * Built only by attach() from the companion, with the application context of the target's anchor.
 */
class BackdoorWindow private constructor(context: Context, private var mBackdoorTarget: BackdoorTarget?) :
  PopupWindow(context) {

  private val mHandler = Handler(Looper.getMainLooper())
  private var mNetworkBroadcastReceiver: BroadcastReceiver? = null
  private val mDateFormat = SimpleDateFormat("HH:mm:ss.SSS")
  private val mDateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
  private val mAdapter = LogAdapter()
  /**
   * Height multipliers that resize() moves between; the window height is always scaled relative to
   * the current multiplier.
   */
  private val mResizeScales: XIterator<Float> = XIteratorImpl(listOf(1f, 1.5f, 2f))
  private val mBroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      when (intent.action) {
        ACTION -> {
          // Only send() posts this action, and it always puts a "msg" extra and its target's hash;
          // a message for another target's window is ignored.
          if (intent.getIntExtra("target", 0) != mBackdoorTarget?.hashCode()) return
          val msg = intent.getStringExtra("msg")!!
          L.v("msg: %s", msg)
          put(msg)
        }
      }
    }
  }

  /**
   * These getters look the view up on every access, so they only work once contentView is set in
   * init.
   */
  private val mTvState: AppCompatTextView
    get() = contentView.findViewById(R.id.tv_state)

  private val mIvResize: AppCompatImageView
    get() = contentView.findViewById(R.id.iv_resize)

  private val mIvExport: AppCompatImageView
    get() = contentView.findViewById(R.id.iv_export)

  private val mIvPause: AppCompatImageView
    get() = contentView.findViewById(R.id.iv_pause)

  private val mRecyclerView: RecyclerView
    get() = contentView.findViewById(R.id.sv_content)

  init {
    // 设置不可获取焦点
    isFocusable = false
    // 设置窗口弹出窗体的宽和高
    width = context.resources.displayMetrics.widthPixels
    // Example: on a 2400 px tall screen the window starts 2400 / 2.5 = 960 px high.
    height = (context.resources.displayMetrics.heightPixels / 2.5).roundToInt()
    // 设置窗口背景为空
    setBackgroundDrawable(BitmapDrawable())
    // 设置外部是否可以触摸
    isOutsideTouchable = false

    contentView = LayoutInflater.from(context).inflate(R.layout.layout_backdoor_window, null, false)

    mIvResize.setOnClickListener { resize() }
    mIvExport.setOnClickListener { exportLogToFile() }
    setPause(mIvPause, false)
    mIvPause.setOnClickListener {
      setPause(mIvPause, !isPause(mIvPause))
      // Resuming jumps back to the newest entry, which is always at position 0.
      if(!isPause(mIvPause)) mRecyclerView.scrollToPosition(0)
    }

    // No item animator, so frequent inserts and removals don't animate.
    mRecyclerView.itemAnimator = null
    mRecyclerView.layoutManager = LinearLayoutManager(context)
    mRecyclerView.adapter = mAdapter
    mRecyclerView.isVerticalScrollBarEnabled = true

    val intentFilter = IntentFilter(ACTION)
    // LocalBroadcastManager.getInstance resolves to one application-wide instance, so release()
    // can unregister through the anchor's context.
    LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiver, intentFilter)

    updateState()
  }

  /**
   * Pause state lives in the view's tag as a Boolean; while paused the icon offers "start",
   * otherwise "pause".
   */
  private fun setPause(view: AppCompatImageView, pause: Boolean) {
    if (pause) {
      view.setImageResource(R.drawable.ic_log_start)
    } else {
      view.setImageResource(R.drawable.ic_log_pause)
    }
    view.tag = pause
  }

  private fun isPause(view: AppCompatImageView): Boolean {
    // Any tag other than Boolean true, including null, reads as not paused.
    return view.tag == true
  }

  override fun dismiss() {
    // Failures from unregistering are swallowed, and the field is cleared so a later show
    // registers afresh.
    super.dismiss()
    if(mNetworkBroadcastReceiver != null) {
      try {
        contentView.context.unregisterReceiver(mNetworkBroadcastReceiver!!)
        L.i("unregister network broadcast receiver: $mNetworkBroadcastReceiver")
      } catch (ignored: Throwable) {}
      mNetworkBroadcastReceiver = null
    }
  }

  override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
    super.showAtLocation(parent, gravity, x, y)
    // Showing again replaces any earlier receiver, so one window holds at most one connectivity
    // receiver.
    if(mNetworkBroadcastReceiver != null) {
      try {
        contentView.context.unregisterReceiver(mNetworkBroadcastReceiver!!)
        L.i("unregister network broadcast receiver: $mNetworkBroadcastReceiver")
      } catch (ignored: Throwable) {}
    }
    mNetworkBroadcastReceiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context?, intent: Intent?) {
        updateState()
      }
    }
    contentView.context.registerReceiver(mNetworkBroadcastReceiver!!, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    L.i("register network broadcast receiver: $mNetworkBroadcastReceiver")
  }

  private fun updateState() {
    val context = mTvState.context
    // getMac may return null, which shows as the text "null"; a missing IP shows as "ip_null".
    val mac = DeviceUtil.getMac(context)?.uppercase(Locale.ROOT)
    val ip = NetworkUtils.getActiveNetworkAddress(context)?:"ip_null"
    mTvState.text = "$mac, $ip"
  }

  private fun resize() {
    val scale = mResizeScales.now()?:mResizeScales.next()!!
    val nextScale = mResizeScales.next()!!
    // Example: if now() gives 1 and next() gives 1.5, a 960 px window becomes 960 / 1 * 1.5 = 1440
    // px.
    val nextHeight = (height / scale * nextScale).roundToInt()
    update(width, nextHeight)
  }

  private fun exportLogToFile() {
    val exportPath = File(contentView.context.filesDir, "bw_log")
    // A plain file with this name is deleted so mkdirs() can create the directory in its place.
    if(!exportPath.isDirectory) exportPath.delete()
    if(!exportPath.exists()) exportPath.mkdirs()
    val file = File(exportPath, generateLogFileName())

    // The file is written synchronously on the calling thread, which is the main thread for the
    // click listener.
    mAdapter.exportLogToFile(file)

    Toast.makeText(contentView.context, "已导出至文件: $file", Toast.LENGTH_SHORT).show()
  }

  private fun put(msg: String) {
    val logEntry = LogEntry(System.currentTimeMillis(), msg)
    L.d(logEntry)
    // 超出缓存上限时移除最旧的日志
    while (mAdapter.itemCount > 0 && mAdapter.itemCount >= sLogCacheCount) {
      mAdapter.removeLast()
    }
    mAdapter.insert(logEntry)
    // While paused, entries are still inserted at the top; only the scroll is skipped.
    if(!isPause(mIvPause)) mRecyclerView.scrollToPosition(0)
  }

  private fun generateLogFileName(): String {
    val now = Date()
    // Names look like log_yyyyMMdd_HHmmss.log in the default locale.
    val formatter = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
    return "log_${formatter.format(now)}.log"
  }

  /**
   * With mBackdoorTarget null, the hash check in the receiver fails for every broadcast, so
   * nothing more is put.
   */
  private fun release(context: Context) {
    mBackdoorTarget = null
    mHandler.removeCallbacksAndMessages(null)
    try {
      LocalBroadcastManager.getInstance(context).unregisterReceiver(mBroadcastReceiver)
    } catch (ignored: Throwable) {}
  }

  /**
   * The target's equals/hashCode key every companion map, and its hashCode tags broadcasts;
   * getAnchor() gives the view the popup is shown against.
   */
  interface BackdoorTarget {
    fun getAnchor(): View
  }

  /**
   * attach() calls onBackWindowShow and detach() calls onBackWindowDismiss for listeners
   * registered on that target.
   */
  interface DisplayListener {
    fun onBackWindowShow()
    fun onBackWindowDismiss()
  }

  /**
   * Holds entries in a LinkedList, newest at index 0, to match put() and the scroll to position 0.
   */
  private inner class LogAdapter : RecyclerView.Adapter<LogAdapter.LogEntryViewHolder>() {

    private val mLogEntries = LinkedList<LogEntry>()

    inner class LogEntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      private val mItemBackdoorListBinding: ItemBackdoorListBinding = ItemBackdoorListBinding.bind(itemView)
      fun setLog(log: LogEntry) {
        mItemBackdoorListBinding.tvTime.text = "[${mDateFormat.format(Date(log.timestamp))}]"
        mItemBackdoorListBinding.tvMsg.text = log.log
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogEntryViewHolder {
      return LogEntryViewHolder(LayoutInflater.from(parent.context)
        .inflate(R.layout.item_backdoor_list, parent, false))
    }

    override fun getItemCount(): Int {
      return mLogEntries.size
    }

    override fun onBindViewHolder(holder: LogEntryViewHolder, position: Int) {
      holder.setLog(mLogEntries[position])
    }

    fun insert(log: LogEntry) {
      // Inserting at the head keeps position 0 the newest entry.
      mLogEntries.add(0, log)
      notifyItemInserted(0)
    }

    fun removeLast() {
      val size = mLogEntries.size
      mLogEntries.removeLast()
      // size - 1 is the index the removed tail entry had before removal.
      notifyItemRangeRemoved(size - 1, 1)
    }

    fun exportLogToFile(logFile: File) {
      BufferedWriter(FileOutputStream(logFile).writer()).use { writer ->
        val logSnapshot = mLogEntries.toList()
        for (logEntry in logSnapshot) {
          writer.write(logEntry.toString())
          writer.newLine()
        }

        writer.flush()
      }
    }

  }

  /**
   * Inner, so that toString() can use the window's full date-time format.
   */
  private inner class LogEntry(val timestamp: Long, val log: CharSequence) {

    override fun toString(): String {
      return "${mDateTimeFormat.format(Date(timestamp))} $log"
    }

  }

  /**
   * Every Editable call is delegated to the wrapped SpannableStringBuilder.
   */
  private class LogText(val spannableStringBuilder: SpannableStringBuilder) : Editable by spannableStringBuilder

  companion object {
    private const val ACTION = "com.callara.vlive.BACKDOOR"
    private val sBackdoorWindowMap: MutableMap<BackdoorTarget, BackdoorWindow> = ConcurrentHashMap()
    private val sDisplayListenerMap: MutableMap<BackdoorTarget, MutableList<DisplayListener>> = ConcurrentHashMap()
    /**
     * The target used by send(msg). attach() and send() set it, and release() clears it for any
     * target.
     */
    private var lastBackdoorTarget: BackdoorTarget? = null
    private val sQueueMap: MutableMap<BackdoorTarget, Queue<String>> = ConcurrentHashMap()
    private var sLogCacheCount: Int = 1024

    fun setLogCacheCount(size: Int) {
      // Negative sizes are ignored; zero is accepted and keeps one entry after each put().
      if (size < 0) return
      sLogCacheCount = size
    }

    fun attach(backdoorTarget: BackdoorTarget, show: Boolean) {
      // Everything below runs 100 ms later on the main thread, so isOpening() called right after
      // attach() still sees the old state.
      Handler(Looper.getMainLooper()).postDelayed({
        var backdoorWindow = sBackdoorWindowMap[backdoorTarget]
        L.d("backdoorWindow: $backdoorWindow")
        if (backdoorWindow == null) {
          L.d("backdoorWindow is null, create new one.")
          val context = backdoorTarget.getAnchor().context.applicationContext
          backdoorWindow = BackdoorWindow(context, backdoorTarget)
          sBackdoorWindowMap[backdoorTarget] = backdoorWindow

          // The window is already in the map, so each queued message now goes out as a broadcast
          // that the receiver registered in init picks up.
          sQueueMap[backdoorTarget]?.let {
            var msg: String? = it.poll()
            while (null != msg) {
              send(backdoorTarget, msg)
              msg = it.poll()
            }
          }
        }

        if (show) {
          backdoorWindow.showAtLocation(backdoorTarget.getAnchor(), Gravity.BOTTOM or Gravity.END, 0, 0)
          L.d("showAtLocation")
        }
        // Listeners are told the window is shown even when show is false.
        sDisplayListenerMap[backdoorTarget]?.forEach { it.onBackWindowShow() }

        lastBackdoorTarget = backdoorTarget
      }, 100L)
    }

    fun detach(backdoorTarget: BackdoorTarget) {
      val backdoorWindow = sBackdoorWindowMap[backdoorTarget]
      L.d("detach: $backdoorWindow")
      if (backdoorWindow != null) {
        backdoorWindow.dismiss()
        L.d("detach: dismiss")
        // Listeners are notified only when the target has a window.
        sDisplayListenerMap[backdoorTarget]?.forEach { it.onBackWindowDismiss() }
      }
    }

    fun addDisplayListener(target: BackdoorTarget, listener: DisplayListener) {
      var list = sDisplayListenerMap[target]
      if(list == null) {
        list = ArrayList<DisplayListener>()
        sDisplayListenerMap[target] = list
      }

      // Registering the same listener twice for a target has no effect.
      if (list.contains(listener)) return

      list.add(listener)
    }

    /**
     * Reaches only targets that already have a window; targets attached later don't get this
     * listener.
     */
    fun addDisplayListener(listener: DisplayListener) {
      for (target in sBackdoorWindowMap.keys) {
        this.addDisplayListener(target, listener)
      }
    }

    fun removeDisplayListener(listener: DisplayListener) {
      for (target in sDisplayListenerMap.keys) {
        if (sDisplayListenerMap[target]!!.contains(listener)) {
          sDisplayListenerMap[target]!!.remove(listener)
        }
      }
    }

    fun release(backdoorTarget: BackdoorTarget) {
      val backdoorWindow = sBackdoorWindowMap.remove(backdoorTarget)
      // Listeners are dropped with the window, so a re-attached target starts with none.
      sDisplayListenerMap.remove(backdoorTarget)?.clear()
      if (backdoorWindow != null) {
        backdoorWindow.dismiss()
        backdoorWindow.release(backdoorTarget.getAnchor().context)
      }
      sQueueMap.remove(backdoorTarget)?.clear()
      lastBackdoorTarget = null
    }

    /**
     * True only when the target has a window and that window is showing.
     */
    fun isOpening(backdoorTarget: BackdoorTarget): Boolean =
      sBackdoorWindowMap[backdoorTarget]?.isShowing == true

    fun isOpening(): Boolean = sBackdoorWindowMap.any { it.value.isShowing }

    fun toggle(backdoorTarget: BackdoorTarget) {
      if(isOpening(backdoorTarget)) {
        detach(backdoorTarget)
      } else {
        attach(backdoorTarget, true)
      }
    }

    fun send(msg: String) {
      send(lastBackdoorTarget, msg)
    }

    fun send(backdoorTarget: BackdoorTarget?, msg: String) {
      if(backdoorTarget == null) return
      lastBackdoorTarget = backdoorTarget

      val backdoorWindow = sBackdoorWindowMap[backdoorTarget]
      if (backdoorWindow == null) {
        // Without a window the message waits in a per-target queue until attach() drains it or
        // release() discards it.
        val queue = sQueueMap[backdoorTarget]?:LinkedList<String>().also { sQueueMap[backdoorTarget] = it }
        queue.add(msg)
      } else {
        LocalBroadcastManager.getInstance(backdoorTarget.getAnchor().context)
          .sendBroadcast(Intent(ACTION).putExtra("msg", msg).putExtra("target", backdoorTarget.hashCode()))
      }
    }

    fun send(backdoorTarget: BackdoorTarget?, format: String?, vararg args: Any?) {
      // Formats with the default locale, e.g. ("%d items", 3) becomes "3 items", then sends it
      // like a plain message.
      send(backdoorTarget, String.format(Locale.getDefault(), format!!, *args))
    }
  }
}
