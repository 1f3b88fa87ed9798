/*
 * Shows an upgrade prompt as its own activity and lets a suspending caller wait until it closes.
 * start() registers a local receiver for three random action strings, launches the activity with
 * those strings and display settings as extras, then suspends. The activity reports confirm,
 * cancel and dismiss by sending those actions synchronously, and only a dismiss resumes the
 * caller, so confirm alone leaves it waiting. dismiss() and coroutine cancellation close the
 * activity through one fixed finish action. An optional countdown clicks confirm by itself when it
 * runs out.
 */
package com.xyz.module.upgrade.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.xyz.base.utils.L
import com.xyz.module.upgrade.Version
import com.xyz.module.upgrade.impl.databinding.LayoutUpgradePopupBinding
import com.xyz.module.upgrade.registerReceiver
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class UpgradePopupActivity : AppCompatActivity() {
    private var version: Version? = null
    private val mLayoutUpgradePopupBinding: LayoutUpgradePopupBinding by lazy {
        LayoutUpgradePopupBinding.inflate(layoutInflater, null, false)
    }

    /**
     * Only values above zero start a countdown, so the default of -1 means no auto-confirm.
     */
    private var countDownConfirm: Int = -1
    /**
     * When false, the back key is swallowed and the popup stays open.
     */
    private var cancelable: Boolean = false
    private var confirmText: CharSequence? = null
    private var actionConfirmButtonClick: String? = null
    private var actionCancel: String? = null
    private var actionDismiss: String? = null
    private var homeReceiver: BroadcastReceiver? = null
    private var finishReceiver: BroadcastReceiver? = null

    internal val mHandler: Handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        L.d("savedInstanceState >>> $savedInstanceState")
        setContentView(mLayoutUpgradePopupBinding.root)
        // Fires on dismiss(), which start() also calls when the waiting coroutine is cancelled.
        finishReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                L.d("finish")
                this@UpgradePopupActivity.finish()
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver!!, IntentFilter(ACTION_FINISH_POPUP_ACTIVITY))

        updateData(intent = intent)
        updateView()
        // The system sends this broadcast when system dialogs close, for example on the home key,
        // and the popup then closes as a cancel followed by a dismiss.
        val homeFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onCancel()
                onDismiss()
                finish()
            }
        }
        registerReceiver(receiver, homeFilter)
        homeReceiver = receiver
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // These reports use the previous intent's action strings, so the earlier start() caller
        // gets its cancel and is resumed before the new data replaces them.
        onCancel()
        onDismiss()
        intent ?: return
        updateData(intent = intent)
        updateView()
    }

    private fun updateData(intent: Intent) {
        version = intent.getSerializableExtra("version") as? Version
        countDownConfirm = intent.getIntExtra("countDownConfirm", -1)
        cancelable = intent.getBooleanExtra("cancelable", false)
        confirmText = intent.getStringExtra("confirmText")
        actionConfirmButtonClick = intent.getStringExtra("actionConfirmButtonClick")
        actionCancel = intent.getStringExtra("actionCancel")
        actionDismiss = intent.getStringExtra("actionDismiss")
    }

    private fun updateView() {
        val binding = mLayoutUpgradePopupBinding
        L.d("version >>> $version")
        L.d("countDownConfirm >>> $countDownConfirm")
        binding.tvVersionName.text = version?.versionName
        binding.tvVersionDesc.text = version?.desc
        // With no confirmText, the button keeps its layout text.
        binding.btnConfirm.text = confirmText ?: binding.btnConfirm.text
        // This is the base text without a countdown suffix, so each tick and the click rebuild
        // from it.
        val text = binding.btnConfirm.text
        if (countDownConfirm > 0) {
            var count = countDownConfirm
            // Drops any countdown left over from an earlier intent.
            mHandler.removeCallbacksAndMessages(null)
            mHandler.post(object : Runnable {
                override fun run() {
                    // With countDownConfirm 3, the button shows (3), (2), (1) and (0) a second
                    // apart, and the count then reaches -1 and triggers the click.
                    binding.btnConfirm.text = "$text(${count--})"
                    // callOnClick reaches the listener set below, because this runnable first runs
                    // on a later main-loop pass.
                    if (count >= 0) mHandler.postDelayed(this, 1000) else binding.btnConfirm.callOnClick()
                }
            })
        }
        // A click, manual or from the countdown, stops the timer and restores the base text. It
        // does not close the popup.
        binding.btnConfirm.setOnClickListener {
            mHandler.removeCallbacksAndMessages(null)
            binding.btnConfirm.text = text
            onConfirm()
        }
    }

    /**
     * Without super, back does nothing unless the popup is cancelable.
     */
    override fun onBackPressed() {
        L.d("cancelable >>> $cancelable")
        if (cancelable) {
            onCancel()
            onDismiss()
            finish()
            overridePendingTransition(0, 0)
        }
    }

    private fun onConfirm() {
        // sendBroadcastSync delivers on the calling thread, so the caller's callback has run
        // before this returns.
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(Intent(actionConfirmButtonClick))
    }

    private fun onCancel() {
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(Intent(actionCancel))
    }

    private fun onDismiss() {
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(Intent(actionDismiss))
    }

    override fun onDestroy() {
        super.onDestroy()
        // This keeps a pending tick from clicking after destruction.
        mHandler.removeCallbacksAndMessages(null)
        homeReceiver?.let { unregisterReceiver(it) }
        finishReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
    }

    companion object {
        suspend fun start(
                context: Context,
                version: Version?,
                countDownConfirm: Int,
                cancelable: Boolean,
                confirmText: CharSequence?,
                onConfirm: () -> Unit,
                onCancel: () -> Unit
        ) {
            // The coroutine resumes only when the dismiss action arrives. If it is cancelled, the
            // handler registered below cleans up instead.
            suspendCancellableCoroutine<Unit> { continuation ->
                val actionConfirmButtonClick = UUID.randomUUID().toString()
                val actionCancel = UUID.randomUUID().toString()
                val actionDismiss = UUID.randomUUID().toString()
                // This is declared before assignment so the receiver lambda can refer to the
                // function the registration returns.
                lateinit var unregisterReceiver: (Context) -> Unit
                unregisterReceiver = LocalBroadcastManager.getInstance(context).registerReceiver(IntentFilter().apply {
                    addAction(actionConfirmButtonClick)
                    addAction(actionCancel)
                    addAction(actionDismiss)
                }) { _, intent ->
                    L.d("receive action >>> ${intent.action}")
                    L.d("actionConfirmButtonClick >>> $actionConfirmButtonClick")
                    L.d("actionCancel >>> $actionCancel")
                    L.d("actionDismiss >>> $actionDismiss")
                    when (intent.action) {
                        actionConfirmButtonClick -> {
                            L.i("activity popup click")
                            onConfirm()
                        }
                        actionDismiss -> {
                            L.i("activity popup dismiss")
                            // Dismiss ends this start(): its receiver goes, so no later action reaches it.
                            unregisterReceiver(context)
                            continuation.resume(Unit)
                        }
                        actionCancel -> {
                            L.i("activity popup cancel")
                            onCancel()
                        }
                    }
                }
                // On cancellation, the receiver is removed first, so the activity's own later
                // reports no longer reach the callbacks. onCancel is then called directly.
                continuation.invokeOnCancellation {
                    unregisterReceiver(context)
                    L.i("activity popup cancel")
                    onCancel()
                    dismiss(context)
                }
                // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
                context.startActivity(
                        Intent(
                                context, UpgradePopupActivity::class.java
                        ).putExtra("version", version)
                                .putExtra("countDownConfirm", countDownConfirm)
                                .putExtra("cancelable", cancelable)
                                .putExtra("confirmText", confirmText)
                                .putExtra("actionConfirmButtonClick", actionConfirmButtonClick)
                                .putExtra("actionCancel", actionCancel)
                                .putExtra("actionDismiss", actionDismiss)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }

        /**
         * This only finishes the activity. It sends no cancel or dismiss report, so a start() call
         * still waiting is not resumed by it.
         */
        fun dismiss(context: Context) {
            LocalBroadcastManager.getInstance(context).sendBroadcastSync(Intent(ACTION_FINISH_POPUP_ACTIVITY))
        }

        const val ACTION_FINISH_POPUP_ACTIVITY = "action_finish_popup_activity"
    }
}
