/*
 * Turns a String into a text/plain OkHttp RequestBody, exposed to Java through YesApiKt.
 */
@file:JvmName("YesApiKt")

package com.xyz.base.app.yesapi

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

fun String.toBody(): RequestBody {
    return this.toRequestBody("text/plain".toMediaTypeOrNull())
}
