/*
 * Forwards every ON_STOP and ON_START of an observed lifecycle to the upgrader's strategy as
 * background and foreground events. Nothing is de-duplicated, so each return to the foreground
 * calls onForeground again, and strategy() is fetched anew per event.
 */
package com.xyz.module.upgrade.impl

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.xyz.module.upgrade.Upgrader

class RunWhenAppEachForegroundObserver(
    private val upgrade: Upgrader,
    private val context: Context
) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackground() {
        upgrade.strategy().onBackground(context, upgrade)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForeground() {
        upgrade.strategy().onForeground(context, upgrade)
    }
}
