/*
 * Forwards every ON_STOP to the upgrader's strategy as a background event, but only the first
 * ON_START as a foreground event. Later starts are dropped, while stops keep passing through.
 */
package com.xyz.module.upgrade.impl

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.xyz.module.upgrade.Upgrader

class RunWhenAppFirstForegroundObserver : LifecycleObserver {

    /**
     * Must be set, along with context, before any lifecycle event arrives, or reading it throws.
     */
    lateinit var upgrade: Upgrader
    lateinit var context: Context

    // Set on the first foreground; later foregrounds are ignored
    private var started:Boolean = false

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackground() {
        upgrade.strategy().onBackground(context, upgrade)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForeground() {
        if (started) return
        started = true
        upgrade.strategy().onForeground(context, upgrade)
    }
}
