/*
 * Models a response whose service return code signals failure, exposed both as an IOException and
 * as an SvcResponse with its code and localized message.
 */
package com.xyz.base.service.svc

import com.xyz.base.utils.kt.localeValue
import java.io.IOException

open class BadResponseException(private val pRetCode: String, private val pRetMsg: String?) :
    IOException(), SvcResponse {

    val retCode: String
        get() = pRetCode

    val retMsg: String
        get() = pRetMsg.localeValue()

    override val message: String
        get() = "[${pRetCode}]$retMsg"

    override val code: String
        get() = retCode
    override val msg: String
        get() = retMsg

}
