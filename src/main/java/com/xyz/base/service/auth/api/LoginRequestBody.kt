/*
 * Request body for login: SvcSecInstance.get_login_param turns the product code into the login
 * parameter, which is sent as UTF-8 plain text.
 */
package com.xyz.base.service.auth.api

import com.xyz.base.service.svc.SvcSecInstance
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

internal class LoginRequestBody(private val productCode: String) : RequestBody() {

    override fun contentType(): MediaType? {
        return "text/plain".toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        sink.writeUtf8(SvcSecInstance.get().get_login_param(productCode))
    }

    override fun toString(): String {
        return "productCode:${productCode}"
    }

}
