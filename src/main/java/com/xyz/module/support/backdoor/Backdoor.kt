/*
 * Adds key-sequence detection to an Android window by replacing the window's Window.Callback with
 * a dynamic proxy. The proxy's handler receives the original callback and a BackdoorDetector. The
 * companion keeps one BackdoorImpl per Window, so repeated calls to with share one proxy and one
 * detector. clear puts the original callback back and removes the cached entry.
 */
package com.xyz.module.support.backdoor

import android.app.Activity
import android.view.Window
import java.lang.reflect.Proxy

interface Backdoor {

    fun addBackdoorKeys(keys: IntArray, detectFunc: (Int) -> Unit)
    fun addBackdoorKeys(keys: Array<Int>, detectListener: BackdoorDetector.DetectListener)


    companion object {
        // Holds strong references to each Window. An entry is removed only by clear.
        private val attachWindows by lazy { mutableMapOf<Window, BackdoorImpl>() }

        fun with(activity: Activity): Backdoor {
            return with(activity.window)
        }

        fun clear(activity: Activity) {
            clear(activity.window)
        }

        fun with(window: Window): Backdoor {
            // Looks up or creates, so a window is wrapped once. Wrapping it again would chain
            // proxies.
            return attachWindows[window] ?: BackdoorImpl(window).also { attachWindows[window] = it }
        }

        fun clear(window: Window) {
            // remove gives null for a window that has no entry, so clear on it does nothing.
            attachWindows.remove(window)?.release()
        }
    }

    class BackdoorImpl(private val window: Window) : Backdoor {

        private val backdoorDetector by lazy { BackdoorDetector() }
        /**
         * Captured once, in init. release writes it back over whatever callback the window has at
         * that moment.
         */
        private var originalWindowCallback: Window.Callback

        init {
            originalWindowCallback = window.callback
            // The proxy implements only Window.Callback. Every call on it goes to
            // WindowCallbackHandler.
            val proxyWindowCallback = Proxy.newProxyInstance(
                window.javaClass.classLoader,
                arrayOf(Window.Callback::class.java),
                WindowCallbackHandler(originalWindowCallback, backdoorDetector)
            ) as Window.Callback
            window.callback = proxyWindowCallback
        }

        override fun addBackdoorKeys(keys: Array<Int>, detectListener: BackdoorDetector.DetectListener) {
            backdoorDetector.addBackdoorKeys(keys, detectListener)
        }

        override fun addBackdoorKeys(keys: IntArray, detectFunc: (Int) -> Unit) {
            backdoorDetector.addBackdoorKeys(keys.copyOf(), detectFunc)
        }

        fun release() {
            window.callback = originalWindowCallback
            backdoorDetector.release();
        }
    }
}
