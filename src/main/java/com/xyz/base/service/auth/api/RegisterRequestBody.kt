/*
 * Request body for registration: SvcSecInstance.get_register_param turns the auth code into the
 * register parameter, which is sent as UTF-8 plain text. toString exposes the code for logging.
 */
package com.xyz.base.service.auth.api

import com.xyz.base.service.svc.SvcSecInstance
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

internal class RegisterRequestBody(private val authCode: String) : RequestBody() {

    override fun contentType(): MediaType? {
        return "text/plain".toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        sink.writeUtf8(SvcSecInstance.get().get_register_param(authCode))
    }

    override fun toString(): String {
        return "authCode:${authCode}"
    }
}
