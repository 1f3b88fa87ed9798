/*
 * Holds one item's view state as a timestamped Bundle. apply builds a state from key-value pairs.
 * merge copies another state's entries in and reports whether the content changed. copy makes a
 * separate duplicate by merging into a new state.
 */
package com.xyz.base.app.adapter

import android.os.Bundle

class State {

    companion object {
        fun apply(vararg pairs: Pair<String, Any?>): State {
            val state = State()
            pairs.forEach {
                // Null values and types not listed here are silently dropped.
                when (it.second) {
                    is Int -> state.bundle.putInt(it.first, it.second as Int)
                    is Long -> state.bundle.putLong(it.first, it.second as Long)
                    is Short -> state.bundle.putShort(it.first, it.second as Short)
                    is Float -> state.bundle.putFloat(it.first, it.second as Float)
                    is Double -> state.bundle.putDouble(it.first, it.second as Double)
                    is String -> state.bundle.putString(it.first, it.second as String)
                    is Byte -> state.bundle.putByte(it.first, it.second as Byte)
                    is Boolean -> state.bundle.putBoolean(it.first, it.second as Boolean)
                    is Bundle -> state.bundle.putBundle(it.first, it.second as Bundle)
                }
            }
            return state
        }
    }

    val bundle: Bundle = Bundle()

    var t: Long = System.currentTimeMillis()

    fun merge(state: State): Boolean {
        // The timestamp is refreshed on every merge, even when nothing changes.
        t = System.currentTimeMillis()
        // Change is found by comparing the string form before and after, so merging {a=1} into a
        // bundle already holding a=1 returns false.
        val old = bundle.toString()
        // putAll adds or overwrites keys but never removes existing ones.
        bundle.putAll(Bundle(state.bundle))
        val new = bundle.toString()
        return old != new
    }

    fun copy(): State = State().apply {
        merge(this@State)
    }
}
