/*
 * Turns a service response code into user-facing text by looking it up in two string-resource
 * tables, one for a display form of the code and one for a message. When a code is not listed, it
 * falls back to the raw code and the server's message. The BadResponseException extension reuses
 * the same lookup but adds the code prefix by default.
 */
package com.xyz.base.service.svc

import android.content.Context
import com.xyz.base.service.R

object SvcRespDescHelper {

    /**
     * Holds the message resource for each known code; ERR_CODE below lists the same keys, so a
     * code has either both entries or neither.
     */
    val ERR_MSG = mapOf(
            "E200001" to R.string.e200001,
            "E200002" to R.string.e200002,
            "E200003" to R.string.e200003,
            "E100403" to R.string.e100403,
            "E100020" to R.string.e100020,
            "E100021" to R.string.e100021,
            "E100022" to R.string.e100022,
            "E100016" to R.string.e100016,
            "E100407" to R.string.e100407,
            "E100014" to R.string.e100014,
            "E100003" to R.string.e100003,
            "E100004" to R.string.e100004,
            "E100008" to R.string.e100008,
            "E100018" to R.string.e100018,
            "E100804" to R.string.e100804,
            "E100805" to R.string.e100805,
            "E100806" to R.string.e100806,
            "E100601" to R.string.e100601,
            "E100602" to R.string.e100602,
            "E100603" to R.string.e100603,
            "E100604" to R.string.e100604,
            "E100605" to R.string.e100605,
            "E100606" to R.string.e100606,
            "E100607" to R.string.e100607
    )

    val ERR_CODE = mapOf(
            "E200001" to R.string.c_e200001,
            "E200002" to R.string.c_e200002,
            "E200003" to R.string.c_e200003,
            "E100403" to R.string.c_e100403,
            "E100020" to R.string.c_e100020,
            "E100021" to R.string.c_e100021,
            "E100022" to R.string.c_e100022,
            "E100016" to R.string.c_e100016,
            "E100407" to R.string.c_e100407,
            "E100014" to R.string.c_e100014,
            "E100003" to R.string.c_e100003,
            "E100004" to R.string.c_e100004,
            "E100008" to R.string.c_e100008,
            "E100018" to R.string.c_e100018,
            "E100804" to R.string.c_e100804,
            "E100805" to R.string.c_e100805,
            "E100806" to R.string.c_e100806,
            "E100601" to R.string.c_e100601,
            "E100602" to R.string.c_e100602,
            "E100603" to R.string.c_e100603,
            "E100604" to R.string.c_e100604,
            "E100605" to R.string.c_e100605,
            "E100606" to R.string.c_e100606,
            "E100607" to R.string.c_e100607

    )

    /**
     * With withRetCode set, the result is "[code]desc": an unknown code "X1" with msg "fail" gives
     * "[X1]fail", and just "fail" without the flag.
     */
    fun getDesc(context: Context, svcResponse: SvcResponse, withRetCode: Boolean = false, default: String? = svcResponse.msg): String {
        val res = context.resources
        // A missing key maps to -1, and any id not above zero becomes an empty string, which
        // ifBlank replaces with the raw code; a resource whose text is blank is handled the same
        // way.
        val code = (ERR_CODE[svcResponse.code] ?: -1).let { id ->
            if (id > 0) {
                res.getString(id)
            } else {
                ""
            }
        }.ifBlank { svcResponse.code }
        // The message falls back to default, then to the response's msg, then to an empty string.
        val desc = (ERR_MSG[svcResponse.code] ?: -1).let { id ->
            if (id > 0) {
                res.getString(id)
            } else {
                ""
            }
        }.ifBlank { default ?: svcResponse.msg ?: "" }

        return if (withRetCode) "[$code]$desc" else desc
    }

    /**
     * Passes the exception itself as the SvcResponse and uses retMsg as the fallback.
     */
    fun BadResponseException.getDesc(context: Context, withRetCode: Boolean = true, default: String = this.retMsg): String {
        return getDesc(context, this, withRetCode, default)
    }

}
