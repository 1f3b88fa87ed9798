package com.xyz.base.utils

import android.content.SharedPreferences

object SPUtils {

    /** The string stored under [key]; when there is none, [default]'s value is stored and returned. */
    fun SharedPreferences.getOrPutString(key: String, default: () -> String): String? {
        if (!contains(key)) edit().putString(key, default()).apply()
        return getString(key, null)
    }
}
