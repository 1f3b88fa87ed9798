/*
 * Builds a plain-text OkHttp request body from a parameter string with the device mac and sn
 * appended. The string is encrypted through the shared SvcSec instance only when the body is
 * written, and toString shows the unencrypted text.
 */
package com.xyz.base.service.svc

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class SvcSecEncryptRequestBody : RequestBody {

    private lateinit var content: String

    /**
     * Built once, on first use by writeTo or toString, so mac and sn are read at that moment and
     * kept for this body even if SvcSecInstance changes later; an empty content gives only the mac
     * and sn pair.
     */
    private val mInput by lazy {
        mutableListOf<String>().apply {
            if (content.isNotEmpty()) {
                add(content)
            }
            add("mac=${SvcSecInstance.getMac()}&sn=${SvcSecInstance.getSn()}")
        }.joinToString("&")
    }

    constructor(content: String) {
        this.content = content
    }

    constructor(vararg kv: Pair<String, Any?>) {
        this.content = buildParams(*kv)
    }

    override fun contentType(): MediaType? {
        return "text/plain".toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        // Fetches the instance on every write, so a repeated write encrypts with whichever
        // instance is current.
        val svcSec = SvcSecInstance.get()
        val input = svcSec.encrypt_requeset(mInput)
        sink.writeUtf8(input)
    }

    override fun toString(): String {
        return mInput
    }

    companion object {

        /**
         * Drops pairs with a null value and joins the rest as "k=v": ("a" to 1, "b" to null) gives
         * "a=1".
         */
        private fun buildParams(vararg kv: Pair<String, Any?>): String {
            return mutableListOf<String>().apply {
                kv.forEach { pair ->
                    val k = pair.first
                    val v = pair.second
                    if (v != null) {
                        val lineParams = "$k=${v.toString()}"
                        add(lineParams)
                    }
                }
            }.joinToString("&")
        }

    }

}
