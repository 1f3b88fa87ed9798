/*
 * Runs CollectManager.init through AndroidX App Startup and reports whether it finished without
 * throwing.
 */
package com.xyz.collect

import android.content.Context
import androidx.startup.Initializer

internal class CollectInitializer : Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        // Any exception from init is caught and turned into false instead of failing startup.
        return runCatching { CollectManager.init(context) }.isSuccess
    }

    /**
     * An empty list means no other initializer has to run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = ArrayList<Class<out Initializer<*>>>()
}
