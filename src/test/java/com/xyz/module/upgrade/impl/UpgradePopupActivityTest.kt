package com.xyz.module.upgrade.impl

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.xyz.module.upgrade.Version
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UpgradePopupActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept in call order, so the tests can see when the caller resumes relative to the callbacks.
     */
    private val events = mutableListOf<String>()

    /** Calls start() as a caller does and opens the popup it asks for. */
    private fun startPopup(countDown: Int, cancelable: Boolean, confirmText: String?) =
            popupController(countDown, cancelable, confirmText).get()

    private fun popupController(countDown: Int, cancelable: Boolean, confirmText: String?): ActivityController<UpgradePopupActivity> {
        // Unconfined runs start() on this thread up to its first suspension, so the intent is
        // already recorded when it is read below.
        CoroutineScope(Dispatchers.Unconfined).launch {
            UpgradePopupActivity.start(app, Version("2.0.1", "Faster pages"), countDown, cancelable, confirmText,
                    { events += "confirm" }, { events += "cancel" })
            // Added only once start() returns.
            events += "resumed"
        }
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(UpgradePopupActivity::class.java, intent).setup()
    }

    /**
     * Reads LocalBroadcastManager's private action map to count the receivers for the finish
     * action; 0 when none are left.
     */
    private fun finishReceivers() = (LocalBroadcastManager::class.java.getDeclaredField("mActions")
            .apply { isAccessible = true }.get(LocalBroadcastManager.getInstance(app)) as Map<*, *>)
            .let { (it[UpgradePopupActivity.ACTION_FINISH_POPUP_ACTIVITY] as List<*>?)?.size ?: 0 }

    private fun UpgradePopupActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun showsVersionConfirmsOnClickAndBackCancels() {
        // With -1 the button shows the given text and counts nothing.
        val popup = startPopup(-1, true, "Install now")
        assertEquals("2.0.1", popup.text(R.id.tv_version_name))
        assertEquals("Faster pages", popup.text(R.id.tv_version_desc))
        assertEquals("Install now", popup.text(R.id.btn_confirm))

        popup.findViewById<Button>(R.id.btn_confirm)!!.performClick()
        assertEquals(listOf("confirm"), events)

        popup.onBackPressed()
        // "cancel" comes before start() returns.
        assertEquals(listOf("confirm", "cancel", "resumed"), events)
        assertTrue(popup.isFinishing)
        // Home right after Back reaches the finishing popup; the caller, already resumed, hears no more.
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("confirm", "cancel", "resumed"), events)
    }

    @Test
    fun countdownConfirmsByItselfAndBackIsIgnoredWhenNotCancelable() {
        val popup = startPopup(3, false, null)
        assertEquals("OK(3)", popup.text(R.id.btn_confirm))
        // Two seconds take the count from 3 to 1 without confirming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("OK(1)", popup.text(R.id.btn_confirm))
        assertTrue(events.isEmpty())

        // The third second confirms, and the button loses its count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("confirm"), events)
        assertEquals("OK", popup.text(R.id.btn_confirm))

        // A popup that is not cancelable stays open on Back.
        popup.onBackPressed()
        assertFalse(popup.isFinishing)
    }

    @Test
    fun homeKeyCancelsAndDestroyedPopupLeavesNoReceiver() {
        val controller = popupController(-1, false, null)
        // The home key arrives as the close-system-dialogs broadcast.
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("cancel", "resumed"), events)
        assertTrue(controller.get().isFinishing)

        // LocalBroadcastManager is one per process: the popup's own finish receiver goes with it
        val before = finishReceivers()
        controller.destroy()
        // Destroying removes exactly this popup's receiver.
        assertEquals(before - 1, finishReceivers())
    }
}
