package com.xyz.base.reporter.action

import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT

/**
 * Success handler for monitor uploads; it intentionally ignores the result.
 */
object MonitorUploadSuccess : (RESULT<ResultBody>) -> Unit {
    override fun invoke(result: RESULT<ResultBody>) {
        // Nothing to do on a successful upload.
    }
}
