/*
 * Wraps a failed service request in a runtime exception that carries a business code and builds a
 * user-facing message from the deepest cause. The secondary constructor turns a BuzCodeType into
 * its string resource through the companion. A null code becomes "UN00". The message joins the
 * code, three network-state flags and the capital letters of the cause's class name with a
 * localized detail chosen by the cause's type.
 */
package com.xyz.base.service.svc

import android.content.Context
import android.system.ErrnoException
import android.system.OsConstants
import com.xyz.base.app.yesapi.HttpException
import com.xyz.base.service.R
import com.xyz.base.service.cncheck.CNRegionPingCheckManager
import com.xyz.base.utils.L
import com.xyz.base.utils.NetworkUtils
import com.xyz.base.utils.kt.rootCause
import java.io.IOException
import java.io.PrintStream

open class  BadRequestException(
    private val context: Context, buzCode: String?,
    cause: Throwable?
) : RuntimeException(cause) {
    constructor(context: Context, buzCodeType: BuzCodeType?, cause: Throwable?) : this(
        context,
        Companion.buzCodeByType(context, buzCodeType), cause
    )

    val buzCode: String

    init {
        this.buzCode = buzCode ?: "UN00"
    }

    override val message: String
        get() {
            val rootCause = this.rootCause
            // Falls back to this exception when there is no root cause, so the class-name tag then
            // comes from this class or its subclass.
            val e = rootCause ?: this
            // Branch order matters: BadResponseException extends IOException, so it must be tested
            // before the generic IOException branch or its return code would be lost.
            val detail = when (e) {
                is BadResponseException -> {
                    context.resources.getString(R.string.svc_request_fail) +
                            "(" + e.retCode + ")"
                }

                is HttpException -> {
                    context.resources.getString(R.string.svc_request_fail) +
                            "(H" + e.code() + ")"
                }

                is IOException -> {
                    context.getString(R.string.svc_network_connection_fail)
                }

                is ErrnoException -> {
                    context.resources.getString(R.string.svc_an_error_occurred) +
                            "(" + OsConstants.errnoName(e.errno) + ")"
                }

                else -> {
                    context.resources.getString(R.string.svc_an_error_occurred)
                }
            }
            val vpnOpened = if (NetworkUtils.isVPNOpened(context)) 1 else 0
            val proxyEnabled = if (NetworkUtils.isProxyEnabled(context)) 1 else 0
            val isInCN = if (CNRegionPingCheckManager.isInCNRegion(context)) 1 else 0
            // Keeps every character that is not lowercase, e.g. "SocketTimeoutException" becomes
            // "STE".
            val exception = e.javaClass.simpleName.filter { !it.isLowerCase() }

            // Flags are in the order proxy, VPN, CN. For example, code "AB12" with a proxy on, no
            // VPN, inside the CN region and a SocketTimeoutException cause gives "[AB12-101-STE]"
            // followed by the network-failure text.
            return "[$buzCode-$proxyEnabled${vpnOpened}${isInCN}-${exception}]$detail"
        }

    override fun printStackTrace(s: PrintStream) {
        // Prints nothing at all when L is disabled.
        if (L.isEnable()) {
            s.println("==============================================================================================================")
            s.println("BadRequestException: $message, rootCause ↴")
            this.rootCause?.printStackTrace(s)
            s.println("==============================================================================================================")
        }
    }

    companion object {
        fun buzCodeByType(context: Context, type: BuzCodeType?): String {
            return context.getString((type ?: BuzCodeType.UNKNOWN).value)
        }
    }
}
