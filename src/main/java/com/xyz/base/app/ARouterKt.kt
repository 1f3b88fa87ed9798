/*
 * Adds a check to ARouter for whether a path resolves to a route, without navigating to it.
 */
package com.xyz.base.app

import android.content.Context
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.service.PretreatmentService
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 明确告诉调用者是否存在该路由
 */
fun ARouter.isRouteExist(context: Context, path: String): Boolean {
    // If a pretreatment service rejects the postcard, the route counts as missing.
    navigation(PretreatmentService::class.java)?.let { service ->
        if (!service.onPretreatment(context, build(path))) {
            return false
        }
    }
    // Any throw from route completion is taken to mean the route does not exist.
    try {
        LogisticsCenter.completion(build(path))
    } catch (throwable: Throwable) {
        return false
    }
    return true
}
