/*
 * An open Application subclass whose onCreate only calls the superclass.
 */
package com.xyz.base.app

import android.app.Application

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
