package com.xyz.collect

import android.content.Context
import com.xyz.base.utils.L

/**
 * Receives the collected data of the app. Where it is sent is not part of this program: it is
 * written to the log.
 */
object CollectManager {
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun commit(data: CollectedData) {
        L.d("collected >>> $data")
    }
}
