/*
 * Keeps the application context from ARouter's init call and passes that same application context
 * to subclasses through the onInit hook.
 */
package com.xyz.base.app.module

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

abstract class BaseARouterProvider : IProvider {
    private var mContext: Context? = null

    protected val context: Context?
        get() = mContext

    override fun init(context: Context) {
        mContext = context.applicationContext
        onInit(context.applicationContext)
    }

    open fun onInit(context: Context) {
    }
}
