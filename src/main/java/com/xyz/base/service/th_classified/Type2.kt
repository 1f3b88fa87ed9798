/*
 * Sorts any Throwable into a sealed tree of failure categories, each case keeping the exception it
 * came from and, where useful, extracted fields such as codes or the unknown host name. Callers
 * invoke classify2 on a caught exception. It removes one BadRequestException layer, then walks an
 * ordered chain of type and message checks in which the first match wins. Because the result is a
 * sealed hierarchy, callers such as canRetry can branch on the category instead of on raw
 * exception types.
 */
package com.xyz.base.service.th_classified

import android.system.ErrnoException
import android.system.OsConstants
import com.xyz.base.app.yesapi.HttpException
import com.xyz.base.app.yesapi.doh.DoH
import com.xyz.base.service.svc.BadRequestException
import com.xyz.base.service.svc.BadResponseException
import com.xyz.base.service.svc.BlockCheckInterceptor
import com.xyz.base.service.svc.InvalidEncryptedResponseException
import com.xyz.base.service.svc.InvalidNetworkResponseException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException

// 对异常进行分类
sealed interface Type2 {
    /**
     * The exception the category was built from; for unreachable-host errno errors it is a new
     * IOException wrapping the original.
     */
    val throwable: Throwable

    // 业务返回码错误
    sealed interface BusinessFail : Type2 {
        data class BadBusinessRetCode(
            override val throwable: BadResponseException,
            val code: String?,
            val msg: String?,
        ) : BusinessFail
    }

    sealed interface Interrupt : Type2 {
        data class Canceled(override val throwable: IOException) : Interrupt
    }

    sealed interface NetworkFail : Type2 {
        data class DNSFail(override val throwable: DoH.DOHFailException) : NetworkFail
        data class OtherIOException(override val throwable: IOException) : NetworkFail
        // 长时间无响应
        data class Timeout(override val throwable: Throwable) : NetworkFail
    }

    sealed interface Rejection : Type2 {
        @Deprecated("无效分类，弃用")
        data class AuthFail(override val throwable: HttpException, val httpCode: Int) : Rejection

        data class BlockCN(override val throwable: BlockCheckInterceptor.BlockCheckException) : Rejection
    }

    // 运行时异常
    sealed interface RunningFail : Type2 {
        data class InvalidResponse(override val throwable: BadResponseException) : RunningFail

        data class UnknownHost(override val throwable: DoH.DOHUnknownHostException, val unknownHost: String) : RunningFail
    }

    sealed interface ServiceFail : Type2 {
        data class BadHttpCode(override val throwable: HttpException, val code: Int) : ServiceFail
    }

    data class Unknown(override val throwable: Throwable) : Type2

    companion object {
        fun Throwable.classify2(): Type2 {
            // BadRequestException 只是包装，按其 cause 分类
            val throwable = if (this is BadRequestException && cause != null) cause!! else this
            return when {
                // Order matters: an InterruptedIOException whose message mentions timeout becomes
                // Timeout here, and one mentioning cancel becomes Canceled next. One with neither
                // word, or no message, falls through: it reaches Timeout if it is a
                // SocketTimeoutException, otherwise Canceled further down.
                throwable is InterruptedIOException && throwable.message?.contains("timeout", ignoreCase = true) == true -> {
                    NetworkFail.Timeout(throwable)
                }
                throwable is IOException && throwable.message?.contains("cancel", ignoreCase = true) == true -> {
                    Interrupt.Canceled(throwable)
                }
                throwable is ErrnoException -> {
                    when (throwable.errno) {
                        // Unreachable host or network is wrapped as an IOException so it counts as
                        // an ordinary network failure; every other errno is Unknown.
                        OsConstants.EHOSTUNREACH, OsConstants.ENETUNREACH -> {
                            NetworkFail.OtherIOException(IOException(throwable))
                        }
                        else -> {
                            Unknown(throwable)
                        }
                    }
                }
                throwable is SocketTimeoutException -> {
                    NetworkFail.Timeout(throwable)
                }
                // Placed ahead of the general BadResponseException branch so these two become
                // InvalidResponse rather than a business code error; the cast expects both to be
                // BadResponseException.
                throwable is InvalidEncryptedResponseException || throwable is InvalidNetworkResponseException -> {
                    RunningFail.InvalidResponse(throwable as BadResponseException)
                }
                throwable is BadResponseException -> {
                    BusinessFail.BadBusinessRetCode(
                        code = throwable.code,
                        msg = throwable.msg,
                        throwable = throwable
                    )
                }
                throwable is InterruptedIOException -> {
                    Interrupt.Canceled(throwable)
                }
                throwable is BlockCheckInterceptor.BlockCheckException -> {
                    Rejection.BlockCN(throwable)
                }
                throwable is DoH.DOHFailException -> {
                    NetworkFail.DNSFail(throwable)
                }
                throwable is DoH.DOHUnknownHostException -> {
                    // A null message gives an empty host string.
                    RunningFail.UnknownHost(
                        unknownHost = throwable.message.orEmpty(),
                        throwable = throwable
                    )
                }
                throwable is HttpException -> {
                    ServiceFail.BadHttpCode(
                        code = throwable.code(),
                        throwable = throwable
                    )
                }
                // Catch-all for IOExceptions not claimed by any earlier branch; anything that is
                // not an IOException ends as Unknown.
                throwable is IOException -> {
                    NetworkFail.OtherIOException(throwable)
                }
                else -> {Unknown(throwable)}
            }
        }
    }
}
