/*
 * Upload failure callback that prints the error and then, like UploadSuccess, sets canSend, copies
 * currentUPTime into lastUPTime and stores it when spUtils is present.
 */
package com.xyz.base.reporter.action

import com.xyz.base.utils.L

object UploadFailure : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        e.printStackTrace()
        ReporterManager.canSend.set(true)
        ReporterManager.lastUPTime = ReporterManager.currentUPTime
        L.i("uploadDataToServer subscribe lastUPTime = " + ReporterManager.lastUPTime)
        ReporterManager.spUtils?.put("lastUPTime", ReporterManager.lastUPTime)
    }
}
