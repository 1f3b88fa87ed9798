/*
 * Sorts a caught Throwable into one of a fixed set of failure categories through the classify
 * extension. A BadRequestException is first replaced by its root cause. The result is then tested
 * against exception types in order, and the first match wins. Anything unmatched comes back as
 * Unknown, holding that unwrapped cause.
 */
package com.xyz.base.service.th_classified

import com.xyz.base.app.yesapi.HttpException
import com.xyz.base.app.yesapi.doh.DoH
import com.xyz.base.service.svc.BadRequestException
import com.xyz.base.service.svc.BadResponseException
import com.xyz.base.service.svc.BlockCheckInterceptor
import com.xyz.base.service.svc.InvalidEncryptedResponseException
import com.xyz.base.service.svc.InvalidNetworkResponseException
import com.xyz.base.utils.kt.rootCause
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException

/** 异常的归类结果
 *
 * 未能归入其他类型的Throwable, 归类为 [Unknown].
 */
sealed interface Type {
    /** 用户主动取消或中断
     * 中断服务, 不视为服务故障.
     */
    object Cancellation : Type

    /** 业务响应错误
     * 后端业务上的数据获取出现错误.
     */
    object BusinessFail : Type

    /** 网络连接错误
     * 网络连接故障.
     */
    object NetworkFail : Type

    /** 错误的内部数据
     * 业务响应错误, 但不属于后端约定, 是用户侧编码错误或解析错误.
     * 发生在 : 解密错误, 数据业务模型转换错误等事件上.
     */
    object RunningFail : Type

    /** 后端业务服务的故障的响应
     */
    object ServiceFail : Type

    // 拦截异常
    object Rejection : Type

    // 未归类的情形
    // throwable: 捕获的Throwable
    data class Unknown(val throwable: Throwable) : Type

    companion object {
        fun Throwable.classify(): Type {
            // BadRequestException 包装了真实异常, 取其根因; 无根因时沿用自身.
            var cause = if (this is BadRequestException) {
                // Falls back to the wrapper itself when rootCause is null.
                rootCause ?: this
            } else {
                this
            }
            // Branches are checked top to bottom, so subclasses must stay above their supertypes;
            // for HttpException, 404 gives Rejection, while 403 and 500 give ServiceFail.
            return when {
                // IO异常类型
                cause is InterruptedIOException && cause.message?.contains("timeout") == true -> NetworkFail
                // SocketTimeoutException is itself an InterruptedIOException, so it has to be
                // matched before the Cancellation branch below.
                cause is SocketTimeoutException -> NetworkFail

                // 接口数据业务错误
                cause is InvalidEncryptedResponseException -> RunningFail // 解密错误
                cause is InvalidNetworkResponseException -> RunningFail // 业务模型转换错误
                cause is BadResponseException -> BusinessFail

                // Only reached when the message is null or lacks "timeout", so such an
                // interruption counts as Cancellation rather than NetworkFail.
                cause is InterruptedIOException -> Cancellation // 未超时的中断

                // 拦截
                cause is BlockCheckInterceptor.BlockCheckException -> Rejection

                // DoH 解析
                cause is DoH.DOHFailException -> NetworkFail
                cause is DoH.DOHUnknownHostException -> RunningFail

                // 服务端的通信: 除403外的4xx视为拦截, 其余视为服务故障
                cause is HttpException -> if (cause.code() in 400..499 && cause.code() !in intArrayOf(403)) Rejection else ServiceFail

                // Catch-all for the remaining IOExceptions; it must stay below every IOException
                // subtype matched above.
                cause is IOException -> NetworkFail
                else -> Unknown(cause)
            }
        }
    }
}
