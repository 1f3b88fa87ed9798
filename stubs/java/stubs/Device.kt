/*
 * Stand-in for the device around the app (not the real thing), for tests and the start command under
 * Robolectric: starts the app from the launcher intent, gives window focus to the top window that takes
 * it, delivers keys to that window, types into the focused field as a keyboard would, clicks views by
 * their id name, and tells what the screen shows (the text of the visible views, and a PNG of it).
 */
package stubs

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class Device {
    lateinit var controller: ActivityController<out Activity>
    val activity: Activity get() = controller.get()
    private val focused = HashMap<View, Boolean>()

    /** Starts the activity the launcher intent names, as the launcher does. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // A TV has no touch screen: it starts out of touch mode, so the first field takes focus.
        Instrumentation().setInTouchMode(false)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val clazz = Class.forName(intent.component!!.className) as Class<Activity>
        controller = Robolectric.buildActivity(clazz, intent).setup()
        settle()
        return activity
    }

    /** The windows on the screen, bottom first. */
    fun windows(): List<View> = WindowManagerGlobal.getInstance().let { wm ->
        wm.viewRootNames.mapNotNull { wm.getRootView(it) }.filter { it.isAttachedToWindow && it.visibility == View.VISIBLE }
    }

    /** Runs what the app posted, and waits for its background work, until nothing is left. */
    fun settle() {
        var quiet = 0
        while (quiet < 10) {
            val looper = shadowOf(Looper.getMainLooper())
            if (looper.isIdle) quiet++ else { looper.idle(); quiet = 0 }
            giveWindowFocus()
            Thread.sleep(20)
        }
    }

    /** Window focus goes to the top window that does not refuse it, as the window manager does. */
    private fun giveWindowFocus() {
        val all = windows()
        val top = all.lastOrNull {
            ((it.layoutParams as? WindowManager.LayoutParams)?.flags ?: 0) and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0
        }
        focused.keys.retainAll(all.toSet())
        for (w in all) {
            val has = w === top
            if (focused[w] != has) {
                focused[w] = has
                w.viewRootImpl?.windowFocusChanged(has)
            }
        }
    }

    private fun focusWindow(): View = windows().last { focused[it] == true }

    /** Presses and releases a key in the focused window. */
    fun key(code: Int) {
        for (action in intArrayOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            // Each event gets its own down time, so the up never appears held; on a device the up
            // carries the down's time.
            focusWindow().viewRootImpl.dispatchInputEvent(KeyEvent(now, now, action, code, 0))
            settle()
        }
    }

    /** Types the text into the focused field one character at a time, as a keyboard commits it. */
    fun type(text: String) {
        for (c in text) {
            (focusWindow().findFocus() as EditText).text!!.append(c)
            settle()
        }
    }

    /** Empties the focused field, as a keyboard's clear does. */
    fun clear() {
        (focusWindow().findFocus() as EditText).text!!.clear()
        settle()
    }

    /** Clicks the first visible view with this id name, or the visible row showing this text. */
    fun click(name: String) {
        val views = windows().flatMap { all(it) }.filter { it.isShown }
        val id = activity.resources.getIdentifier(name, "id", activity.packageName)
        val view = views.firstOrNull { it.id != View.NO_ID && it.id == id }
            ?: views.first { it is TextView && it.text.toString() == name }.let { v ->
                generateSequence(v) { it.parent as? View }.first { it.isClickable }
            }
        view.performClick()
        settle()
    }

    /** The visible views that show something, window by window; the focused one is marked with '*'. */
    fun screen(): String = buildString {
        windows().forEachIndexed { i, w ->
            appendLine("window $i${if (focused[w] == true) " (focused)" else ""}")
            for (v in all(w)) {
                if (!v.isShown) continue
                val name = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
                val shown = when {
                    v is EditText -> "\"${v.text}\"" + if (v.text.isNullOrEmpty()) " hint \"${v.hint ?: ""}\"" else ""
                    v is TextView && v.text.isNotEmpty() -> "\"${v.text}\""
                    v is ImageView && v.drawable != null && name.isNotEmpty() -> "image level ${v.drawable.level}"
                    else -> null
                } ?: continue
                val inFocus = generateSequence(v) { it.parent as? View }.any { it.isFocused }
                appendLine("  ${if (inFocus) "*" else " "} $name ${v.javaClass.simpleName} $shown")
            }
        }
    }

    /** Draws the windows into a PNG file (needs Robolectric's native graphics). */
    fun png(file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (w in windows()) {
            val lp = w.layoutParams as WindowManager.LayoutParams
            canvas.save()
            // Windows are placed by x and y alone; the window manager also applies gravity, so a
            // centered dialog draws at the top left here.
            if (w !== root) canvas.translate(lp.x.toFloat(), lp.y.toFloat())
            w.draw(canvas)
            canvas.restore()
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The started activity an intent of the app asked for, if any. */
    fun startedIntent(): Intent? = shadowOf(activity).nextStartedActivity

    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
}
