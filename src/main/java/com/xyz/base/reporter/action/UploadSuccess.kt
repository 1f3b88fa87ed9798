/*
 * Upload success callback that sets canSend back to true and copies currentUPTime into lastUPTime.
 * It logs the value and, when spUtils is present, stores it under the key lastUPTime, without
 * reading the result.
 */
package com.xyz.base.reporter.action

import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT
import com.xyz.base.utils.L

object UploadSuccess : (RESULT<ResultBody>) -> Unit {

    override fun invoke(result: RESULT<ResultBody>) {

        L.i("aaaa")
        ReporterManager.canSend.set(true)
        ReporterManager.lastUPTime = ReporterManager.currentUPTime
        L.i("uploadDataToServer subscribe lastUPTime = " + ReporterManager.lastUPTime)
        ReporterManager.spUtils?.put("lastUPTime", ReporterManager.lastUPTime)
    }

}
