package com.xyz.base.utils

import android.util.Log

/**
 * The app's logging facade over android.util.Log, switched on or off once by configure().
 */
object Logger {
    private const val TAG = "Logger"
    private var enabled = true

    @JvmStatic
    fun configure(enable: Boolean) {
        enabled = enable
    }

    @JvmStatic
    fun log(msg: String?) = debug(msg)

    @JvmStatic
    fun v(msg: String?) = verbose(msg)

    @JvmStatic
    fun verbose(msg: String?) {
        if (enabled) Log.v(TAG, msg.toString())
    }

    @JvmStatic
    fun debug(msg: String?) {
        if (enabled) Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun info(msg: String?) {
        if (enabled) Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun warn(msg: String?) {
        if (enabled) Log.w(TAG, msg.toString())
    }

    @JvmStatic
    fun error(msg: String?) {
        if (enabled) Log.e(TAG, msg.toString())
    }
}
