package com.xyz.base.app.yesapi

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Hands each conversion to [factory], except that an empty response body converts to null.
 */
class NullableConverterFactory(private val factory: Converter.Factory) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        // Returns null when factory has no converter for type, so Retrofit moves on to the next
        // factory.
        val delegate = factory.responseBodyConverter(type, annotations, retrofit) ?: return null
        // Only a declared length of 0 gives null. An unknown length (-1) still goes to delegate.
        return Converter<ResponseBody, Any?> { body -> if (body.contentLength() == 0L) null else delegate.convert(body) }
    }

    /**
     * Only response conversion differs. Request and string conversion are factory's own.
     */
    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        return factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }

    override fun stringConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<*, String>? {
        return factory.stringConverter(type, annotations, retrofit)
    }
}
