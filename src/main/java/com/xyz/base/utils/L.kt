package com.xyz.base.utils

import android.util.Log

/**
 * The SDK's short logging facade over android.util.Log. A message with arguments is a format string.
 */
object L {
    private const val TAG = "L"

    @JvmStatic
    var enable = true

    @JvmStatic
    fun isEnable() = enable

    private fun text(msg: String?, args: Array<out Any?>) =
        if (args.isEmpty() || msg == null) msg.toString() else String.format(msg, *args)

    @JvmStatic
    fun v(msg: String?, vararg args: Any?) {
        if (enable) Log.v(TAG, text(msg, args))
    }

    @JvmStatic
    fun d(msg: String?, vararg args: Any?) {
        if (enable) Log.d(TAG, text(msg, args))
    }

    @JvmStatic
    fun i(msg: String?, vararg args: Any?) {
        if (enable) Log.i(TAG, text(msg, args))
    }

    @JvmStatic
    fun w(msg: String?, vararg args: Any?) {
        if (enable) Log.w(TAG, text(msg, args))
    }

    @JvmStatic
    fun e(msg: String?, vararg args: Any?) {
        if (enable) Log.e(TAG, text(msg, args))
    }

    @JvmStatic
    fun e(throwable: Throwable?) {
        if (enable) Log.e(TAG, throwable?.message, throwable)
    }

    @JvmStatic
    fun wtf(msg: String?, vararg args: Any?) {
        if (enable) Log.wtf(TAG, text(msg, args))
    }
}
