package com.xyz.module.upgrade

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Registers [onReceive] for [filter] and returns the call that unregisters it again.
 */
fun LocalBroadcastManager.registerReceiver(
        filter: IntentFilter,
        onReceive: (Context, Intent) -> Unit
): (Context) -> Unit {
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = onReceive(context, intent)
    }
    registerReceiver(receiver, filter)
    // getInstance gives the app's single manager, so any context of the same app unregisters from
    // the manager used here.
    return { context -> LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver) }
}
