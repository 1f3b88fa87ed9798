package com.xyz.base.service.svc

/**
 * The service's answer: a code (checked against white_ret_codes), its message, the server time and
 * the result itself.
 */
class RESULT<T>(val result: T, val code: String, val message: String?, val longTime: Long) {
    companion object {
        const val SUCCESS = "000000"
    }
}
