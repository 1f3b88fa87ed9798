/*
 * Builds Retrofit converters that pass request bodies to Gson unchanged. For responses, each
 * converter can decrypt the raw body, verify its tag and return code, and then give the resulting
 * text to Gson. The factory reads the allowed return codes once from resources and shares them
 * with every response converter it creates. Each converter takes its decryption type and check
 * flags from a RequestConfig annotation on the called method. Inside convert the order is fixed:
 * decrypt, then check the tag, then check the code, then parse either the decrypted text or the
 * original body.
 */
package com.xyz.base.service.svc

import android.content.Context
import android.text.TextUtils
import com.xyz.base.service.MockManager
import com.xyz.base.service.R
import com.xyz.base.service.utils.Utils
import com.xyz.base.utils.L
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type
import java.util.Objects
import java.util.regex.Pattern

class SvcDecryptConverterFactory(context : Context) : Converter.Factory() {
    private val gsonConverterFactory: GsonConverterFactory = GsonConverterFactory.create()
    /**
     * Stays empty if the resource lookup in init fails, and then checkRetCode rejects every return
     * code it finds in a body.
     */
    private var whiteRetCodes = arrayOf<String>()

    init {
        try {
            whiteRetCodes = context.resources.getStringArray(R.array.white_ret_codes)
        } catch (e : Throwable){
            e.printStackTrace()
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        return gsonConverterFactory.requestBodyConverter(
            type,
            parameterAnnotations,
            methodAnnotations,
            retrofit
        )
    }

    /**
     * Scans all method annotations for RequestConfig and keeps the last match. With none, the
     * converter keeps its defaults: no decryption, code check on and tag check off.
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        var config: RequestConfig? = null
        for (annotation in annotations) {
            if (annotation is RequestConfig) {
                config = annotation
            }
        }
        return XyzResponseBodyConverter<Any>(
            gsonConverterFactory.responseBodyConverter(
                type,
                annotations,
                retrofit
            ) as Converter<ResponseBody, Any>?, config
        )
    }

    inner class XyzResponseBodyConverter<T>(
        private val mBodyTConverter: Converter<ResponseBody, T>?,
        requestConfig: RequestConfig?
    ) :
        Converter<ResponseBody, T> {
        private var mDecryptType: DecryptType = DecryptType.NONE

        /**
         * 是否检查ret的code值
         */
        private var mCheckRetCode  = true
        /**
         * 是否检查ret的tag值
         */
        private var mCheckRetTag = false

        init {
            if(requestConfig != null) {
                mDecryptType = requestConfig.decryptType
                mCheckRetCode = requestConfig.checkRetCode
                mCheckRetTag = requestConfig.checkRetTag
            }

            L.v("RequestConfig >>> $requestConfig")
        }

        /**
         * The body stream can be read only once. Any text read for decryption or for the checks is
         * kept in decryptedBody, and Gson then parses a new body built from that text with the
         * original content type instead of the consumed value.
         */
        override fun convert(value: ResponseBody): T? {
            var decryptedBody: String? = null
            if (mDecryptType != DecryptType.NONE) {
                // Characters at or below space are trimmed from both ends before the HTML test and
                // before decryption.
                val body = value.string().trim { it <= ' ' }
                L.v("Body >>> $body")
                if (Utils.isHtml(body)) {
                    L.w("Decrypt failed, throw InvalidNetworkResponseException")
                    throw InvalidNetworkResponseException()
                }
                L.i("DecryptType is $mDecryptType")
                val start = System.currentTimeMillis()
                decryptedBody = decrypt(mDecryptType, body)
                L.v(">>> COST: %dms, DECRYPTED: %s", System.currentTimeMillis() - start, decryptedBody.toString())
                // decrypt returns null when it catches an exception, so a failed decryption also
                // ends here, not just an empty result.
                if (TextUtils.isEmpty(decryptedBody)) {
                    L.w("Decrypt failed, throw InvalidEncryptedResponseException")
                    throw InvalidEncryptedResponseException()
                }
            }
            if (mCheckRetTag) {
                if (decryptedBody == null) {
                    decryptedBody = value.string()
                }
                checkRetTag(decryptedBody)
            }
            if (mCheckRetCode) {
                // Reached only when there was no decryption and no tag check; otherwise the text
                // already read is reused.
                if (decryptedBody == null) {
                    decryptedBody = value.string()
                }
                checkRetCode(decryptedBody)
            }
            return if (mBodyTConverter != null) {
                if (decryptedBody != null) {
                    mBodyTConverter.convert(
                        ResponseBody.create(
                            value.contentType(),
                            decryptedBody
                        )
                    )
                } else {
                    mBodyTConverter.convert(value)
                }
            } else {
                L.i("mBodyTConverter is null")
                null
            }
        }

        private fun checkRetTag(body: String) {
            L.v("Check ret tag.")
            // The leading and trailing .+ each need at least one character, so a tag field at the
            // very start or end of the body is not matched and the check is skipped.
            val pattern =
                Pattern.compile(".+\"tag\":\"(.*?)\".+")
            val matcher =
                pattern.matcher(body)
            if (!matcher.find()) {
                L.e("ret tag not found, do not check ret tag")
                return
            }
            val retTag = matcher.group(1)?.trim { it <= ' ' }
            val localTag = SvcSecInstance.appChecksum
            L.v("Ret tag >>> $retTag")
            L.v("Local tag >>> $localTag")
            if (localTag != retTag) {
                throw InvalidNetworkResponseException()
            }
        }

        private fun checkRetCode(body: String) {
            val pattern = Pattern.compile("\"code\":\"(.*?)\"")
            val matcher = pattern.matcher(body)
            if (!matcher.find()) {
                L.e("ret code not found, do not check ret code")
                return
            }
            // A non-empty MockManager.authRetCode replaces the code found in the body. For
            // example, with whiteRetCodes holding "0", a body containing "code":"0" passes, while
            // "code":"401","message":" denied " throws BadResponseException with 401 and denied.
            val retRetCode =
                if (TextUtils.isEmpty(MockManager.authRetCode)) Objects.requireNonNull(matcher.group(1))
                    .trim { it <= ' ' } else MockManager.authRetCode
            var isWhiteCode = false
            for (code in this@SvcDecryptConverterFactory.whiteRetCodes) {
                isWhiteCode = code == retRetCode
                if (isWhiteCode) {
                    break
                }
            }
            if (!isWhiteCode) {
                val pattern1 =
                    Pattern.compile("\"message\":\"(.*?)\"")
                val matcher1 =
                    pattern1.matcher(body)
                var retMessage: String? = null
                if (matcher1.find()) {
                    retMessage =
                        Objects.requireNonNull(matcher1.group(1)).trim { it <= ' ' }
                }
                throw BadResponseException(retRetCode!!, retMessage)
            }
        }

        /**
         * Synchronized on this converter instance, so concurrent decryptions through one converter
         * run one at a time. Any Throwable is logged and becomes a null result.
         */
        @Synchronized
        private fun decrypt(decryptType: DecryptType?, string: String): String? {
            if (decryptType == DecryptType.NONE) {
                return string
            }
            var decryptedString: String? = null
            try {
                when (decryptType) {
                    DecryptType.COMMON -> decryptedString =
                        SvcSecInstance.get().decrypt_response(string)
                    DecryptType.DEVICE_RELATED -> decryptedString =
                        SvcSecInstance.get().decrypt_independent_response(string)
                    else -> {}
                }
            } catch (e: Throwable) {
                L.wtf("decrypt error for: %s", string)
                e.printStackTrace()
            }
            return decryptedString
        }
    }
}
