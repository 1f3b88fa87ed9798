/*
 * OkHttp body that sends plain text built by SvcSecInstance from the token, id and product each
 * time writeTo runs, not once at construction.
 */
package com.xyz.base.service.live.api

import com.xyz.base.service.svc.SvcSecInstance
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class CatgRequestBody(private val token: String, private val id: String, private val product: String) : RequestBody() {
    override fun contentType(): MediaType? {
        return "text/plain".toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        val body: String = SvcSecInstance.get().get_channel_category_param(token, id, product)
        sink.writeUtf8(body)
    }

    /**
     * Logs the three raw inputs, not the generated payload text.
     */
    override fun toString(): String {
        return "token:$token, id:$id, product:$product"
    }
}
