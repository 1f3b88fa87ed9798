/*
 * Decides whether a classified failure is worth retrying: network failures are, while business,
 * cancel, rejection, runtime and unknown failures are not, and HTTP failures are retried only for
 * a fixed set of status codes.
 */
@file:JvmName("Type2Kt")

package com.xyz.base.service.th_classified

fun Type2.canRetry(): Boolean {
    return when(this){
        is Type2.BusinessFail.BadBusinessRetCode,
        is Type2.Interrupt.Canceled -> false
        is Type2.NetworkFail.DNSFail,
        is Type2.NetworkFail.OtherIOException,
        is Type2.NetworkFail.Timeout -> true
        is Type2.Rejection.BlockCN,
        is Type2.RunningFail.UnknownHost,
        is Type2.RunningFail.InvalidResponse -> false
        is Type2.ServiceFail.BadHttpCode -> when(throwable.code()){
            // Any code outside this list, such as 500 or 502, is not retried.
            403,
            404,
            520,//Web 服务器返回了未知错误
            521,//Web 服务器当前不可用
            522,//Web服务器中的TCP连接超时
            523,//无法接通源服务器，连接中断
            504 -> {  // gateway timeout
                true
            }
            else -> {
                false
            }
        }
        is Type2.Unknown -> false
        else -> false
    }
}
