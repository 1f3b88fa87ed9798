/*
 * Turns a failed request into a publisher that emits nothing: the stack trace is printed and an
 * empty Flowable is returned, which completes at once.
 */
package com.xyz.base.reporter.action

import com.xyz.base.service.reporter.bean.ResultBody
import com.xyz.base.service.svc.RESULT
import io.reactivex.Flowable
import org.reactivestreams.Publisher

/**
 * des Prints the error and returns an empty stream.
 */
internal object HbRequestErrorAction : (Throwable) -> Publisher<out RESULT<ResultBody>> {

    override fun invoke(throwable: Throwable): Publisher<out RESULT<ResultBody>> {
        throwable.printStackTrace()
        return Flowable.empty()
    }
}
