/*
 * Decides whether the current device passes a resource-driven allowlist: init keeps the
 * application context weakly, and isGoodEgg compares SvcHelper.deviceTagV2 against the configured
 * string array.
 */
package com.xyz.base.app.svc

import android.content.Context
import com.xyz.base.app.R
import java.lang.ref.WeakReference

object GoodEggChecker {
    private lateinit var weakReference: WeakReference<Context>

    /**
     * Any failure, including a call before init or a collected context, reads as false, which
     * turns checking off so every device passes.
     */
    private val enable: Boolean
        get() = runCatching {
            weakReference.get()!!.resources.getBoolean(R.bool.enable_check_good_egg)
        }.getOrDefault(false)

    /**
     * On failure this is empty, so with checking enabled no device matches.
     */
    private val goodCfg: Array<String>
        get() = runCatching {
            weakReference.get()!!.resources.getStringArray(R.array.good_egg_list)
        }.getOrDefault(emptyArray())


    fun init(context: Context) {
        weakReference = WeakReference(context.applicationContext)
    }

    fun isGoodEgg(): Boolean {
        return !enable || goodCfg.contains(SvcHelper.deviceTagV2)
    }
}
