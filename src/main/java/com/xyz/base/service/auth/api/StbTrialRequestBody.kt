package com.xyz.base.service.auth.api

import com.xyz.base.service.svc.SvcSecEncryptRequestBody
import okhttp3.RequestBody
import okio.BufferedSink

/** The trial request: the device's own mac and sn, encrypted. */
class StbTrialRequestBody : RequestBody() {
    /**
     * Built once per request body, so every writeTo writes the same inner body.
     */
    private val body = SvcSecEncryptRequestBody()

    override fun contentType() = body.contentType()

    override fun writeTo(sink: BufferedSink) = body.writeTo(sink)
}
