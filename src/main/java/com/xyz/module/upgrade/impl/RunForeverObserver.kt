/*
 * Forwards the first ON_START of an observed lifecycle to the upgrader's strategy as a foreground
 * event; later starts do nothing.
 */
package com.xyz.module.upgrade.impl

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.xyz.module.upgrade.Upgrader

class RunForeverObserver : LifecycleObserver {
    /**
     * Both lateinit fields must be set before ON_START, or reading them throws.
     */
    lateinit var upgrade: Upgrader
    lateinit var context: Context
    // Set on the first foreground so the upgrade runs only once
    private var started = false
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForeground() {
        if (started) return
        started = true
        upgrade.strategy().onForeground(context, upgrade)
    }
}
