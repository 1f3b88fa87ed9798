/*
 * Runs base setup from a content provider's onCreate, which Android calls before
 * Application.onCreate. It initializes the command, checker and exception-reporting helpers,
 * stores the context as APP.INSTANCE and logs how long this took.
 */
package com.xyz.base.app

import android.app.Application
import com.xyz.base.app.collect.CompositeExReporter
import com.xyz.base.app.svc.GoodEggChecker
import com.xyz.base.utils.CommandUtil
import com.xyz.base.utils.L

class AppInitialContentProvider : DefaultContentProvider() {
    override fun onCreate(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()

        val context = context
        // Without a context nothing is initialized, yet onCreate still reports success.
        if (context != null) {
            CommandUtil.init(context)
            // The safe cast leaves INSTANCE null when the context is not an Application.
            APP.INSTANCE = context as? Application
            GoodEggChecker.init(context)
            CompositeExReporter.init(context)
        }

        L.d(">>>time>>> AppInitialContentProvider onCreate: ${System.currentTimeMillis() - currentTimeMillis}ms")
        return true
    }
}
