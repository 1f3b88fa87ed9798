package com.xyz.base.app.collect

import android.content.Context
import com.xyz.base.utils.L
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Reports the exceptions that no code catches. Where the reports go is not part of this program:
 * they are written to the log, then handed on to the handler that was set before.
 */
object CompositeExReporter {
    private val initialized = AtomicBoolean(false)

    fun init(context: Context) {
        // getAndSet lets init run only once. A second run would wrap this handler again and log
        // each crash twice.
        if (initialized.getAndSet(true)) return
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            L.e(e)
            // Handing on keeps whatever the previous handler did with the crash.
            previous?.uncaughtException(thread, e)
        }
    }
}
